/*
 * A chunk of pack data that can be fed to a PackDataReader and then released.
 */
package norterex;

interface Block
{
  int size();

  void writeTo(PackDataReader packdatareader);

  void release();
}
