/*
 * Checks how FileUtils turns a URL under HOST into a local path, and how it stores gif bytes
 * there. processFileName puts gifs in the gif folder and processImageFileName puts images in the
 * image folder, each dropping the host and the extension. Saving and then reading back the same
 * path ties the save and the existence check to that mapping.
 */
package com.veldalin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void urlMapsToFileUnderGifOrImageFolder() {
        assertEquals(FileUtils.getGifFilePath() + "/x", FileUtils.processFileName(FileUtils.HOST + "x.gif"));
        assertEquals(FileUtils.getImageFilePath() + "/y", FileUtils.processImageFileName(FileUtils.HOST + "y.jpg"));
    }

    @Test
    public void savedGifExistsWithItsBytes() throws Exception {
        String url = FileUtils.HOST + "saved.gif";
        // The file must be absent first, so the true after saving comes from this save.
        assertFalse(FileUtils.isGifExsit(url));

        byte[] bytes = {'G', 'I', 'F', '8', '9', 'a'};
        FileUtils.saveGifToFile(url, new ByteArrayInputStream(bytes));

        assertTrue(FileUtils.isGifExsit(url));
        // The bytes read back must match exactly what was saved.
        assertArrayEquals(bytes, Files.readAllBytes(new File(FileUtils.processFileName(url)).toPath()));
    }
}
