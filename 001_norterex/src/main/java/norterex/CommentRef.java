package norterex;

/** A comment (or what stands for one) that review providers act on: edit, reply to, delete. */
public interface CommentRef {
}
