package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {

    @TempDir
    Path settings;

    @AfterEach
    void clear() {
        // Both are process-wide system properties, cleared so that later tests never see them.
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        System.clearProperty("avatar.small.size");
    }

    @Test
    void descriptorsReadDefaultsFileValuesAndClampInts() throws Exception {
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, settings.toString());
        // With no settings file yet, each option gives its default.
        assertEquals(64, new AvatarSizeOption().getValue());
        assertEquals("notes", new OtherRefsOption().getValue());
        assertFalse(new AllowEmptyCommitProp().getValue());

        Files.writeString(settings.resolve(Preferences.FILE_NAME),
                "avatar.size=1000\nbranch.otherRefs=notes;archive\nlog.graph.maxFilteredCommits=50\n");
        // 1000 from the file is clamped to the upper bound 256. A fresh option instance is used,
        // so it reads the file written just above.
        assertEquals(256, new AvatarSizeOption().getValue());
        assertEquals("notes;archive", new OtherRefsOption().getValue());
        assertEquals(50, new LogGraphFilterMaxCommitsProperty().getValue());

        System.setProperty("avatar.small.size", "2");
        // "2" from a system property is clamped to the lower bound 8.
        assertEquals(8, new SmallAvatarSizeOption().getValue());
    }
}
