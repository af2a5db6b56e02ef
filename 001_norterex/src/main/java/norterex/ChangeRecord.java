package norterex;

import org.jetbrains.annotations.Nullable;

/** An entry of a tree comparison: its name, and for an added or deleted entry the object that one side has. */
class ChangeRecord {

	final String name;
	@Nullable final ObjectId objectId;
	@Nullable final ChangeOperation operation;

	/**
	 * All fields are final, so a record never changes after it is built.
	 */
	ChangeRecord(String name, @Nullable ObjectId objectId, @Nullable ChangeOperation operation) {
		this.name = name;
		this.objectId = objectId;
		this.operation = operation;
	}
}
