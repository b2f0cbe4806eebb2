/*
 * Checks what the L calls leave behind: lines added to the day's file under FileWhite's path, and
 * entries in Robolectric's shadow log counted by tag prefix.
 */
package com.bratara.ota.flutter_ota.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class LTest {
    public static String todaysLog() throws Exception {
        assertTrue(FileWhite.getFile().getFilePath().endsWith(File.separator + "bratara"));
        // LocalDate prints as year-month-day, so the name is MMLog, the date and .txt.
        File file = new File(FileWhite.getFile().getFilePath(), "MMLog" + LocalDate.now() + ".txt");
        // A missing file reads as empty, so the first write of the day still compares.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    private static long logs() {
        return ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith(L.TAG)).count();
    }

    @Test
    public void eWithInFileAppendsToTheDaysLogFile() throws Exception {
        String before = todaysLog();
        L.e("first line", true);
        L.e("second line", true);
        // Only the text added here is checked, so earlier lines in the same day's file do not
        // matter.
        String added = todaysLog().substring(before.length());
        // Each line is a date, two spaces, a time, three dashes, the message and CRLF.
        assertTrue(added, added.matches("\\d{4}-\\d\\d-\\d\\d  [\\d:.]+---first line\r\n\\d{4}-\\d\\d-\\d\\d  [\\d:.]+---second line\r\n"));
    }

    @Test
    public void longMessagesAreCutInto3072CharacterPiecesAndLevelGates() {
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < 7000; i++) {
            message.append((char) ('a' + i % 26));
        }
        String text = message.toString();
        L.d(text);
        // 7000 characters split into 0–3072, 3072–6144 and 6144–7000 under tags ending in 0, 1 and
        // 2.
        assertTrue(ShadowLog.getLogsForTag(L.TAG + "0").get(0).msg.endsWith(")" + text.substring(0, 3072) + "||"));
        assertTrue(ShadowLog.getLogsForTag(L.TAG + "1").get(0).msg.endsWith(")" + text.substring(3072, 6144) + "||"));
        assertTrue(ShadowLog.getLogsForTag(L.TAG + "2").get(0).msg.endsWith(")" + text.substring(6144) + "||"));
        assertEquals(3, logs());

        L.v("below the level");
        L.level = L.NOTHING;
        try {
            L.e("shut off");
        } finally {
            // Restored in finally so a failing call cannot leave the level at NOTHING for later
            // tests.
            L.level = L.DEBUG;
        }
        assertEquals(3, logs());
    }
}
