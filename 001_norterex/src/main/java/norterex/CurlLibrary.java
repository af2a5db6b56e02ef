package norterex;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/** The part of libcurl that tells its version; {@code version_num} lies at offset 16 of the returned data on 64-bit systems. */
interface CurlLibrary extends Library {

    /**
     * age tells libcurl which version of the info struct the caller reads.
     */
    Pointer curl_version_info(int age);
}
