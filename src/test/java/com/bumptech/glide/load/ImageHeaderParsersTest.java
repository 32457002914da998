/*
 * Runs ImageHeaderParsers.getType and getOrientation against one list of parsers and one array
 * pool. The same small PNG and JPEG go in through a markable stream, an unmarkable stream, a
 * ByteBuffer and a file-descriptor rewinder, and the answer is expected to be the same each way.
 * Robolectric supplies the Android classes, such as ParcelFileDescriptor, on the JVM. The single
 * test goes in order: type lookups, orientation lookups, the descriptor case on a temporary file,
 * then null streams.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** ImageHeaderParsers asks Glide's parsers in list order: the first known answer wins, whatever the input. */
@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParsersTest {

    /**
     * Only enough of a PNG for header parsing: the test expects getType to name it PNG and
     * getOrientation to find no orientation in it.
     */
    private static final byte[] PNG = bytes(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 13,
            'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, 0, 0, 0, 0);
    /** A JPEG whose EXIF block gives orientation 6 (rotate 90). */
    private static final byte[] JPEG = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
            0xFF, 0xD9);

    /**
     * Passed to every stream and descriptor call, which take their byte arrays from it; the
     * ByteBuffer call takes no pool.
     */
    private final ArrayPool mPool = new LruArrayPool();
    // The EXIF parser knows no types, so the default parser's answer must still come through.
    private final List<ImageHeaderParser> mExifFirst = Arrays.asList(
            new ExifInterfaceImageHeaderParser(), new DefaultImageHeaderParser());

    @Test
    public void firstKnownAnswerWinsOverStreamDescriptorAndBuffer() throws Exception {
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParsers.getType(mExifFirst, new ByteArrayInputStream(PNG), mPool));
        // The same bytes behind a stream that reports no mark support, so the answer must not
        // depend on the caller's stream being rewindable between parsers.
        InputStream unmarkable = new FilterInputStream(new ByteArrayInputStream(PNG)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParsers.getType(mExifFirst, unmarkable, mPool));
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParsers.getType(mExifFirst, ByteBuffer.wrap(PNG)));

        // The EXIF parser is first in the list and already knows the orientation, so its 6 is the
        // answer.
        assertEquals(6, ImageHeaderParsers.getOrientation(mExifFirst, new ByteArrayInputStream(JPEG), mPool));
        // -1 stands for no orientation: neither parser finds one in the PNG, so the whole list is
        // tried and the unknown value comes back.
        assertEquals(-1, ImageHeaderParsers.getOrientation(mExifFirst, new ByteArrayInputStream(PNG), mPool));

        File file = File.createTempFile("header", ".jpg");
        Files.write(file.toPath(), JPEG);
        ParcelFileDescriptorRewinder rewinder = new ParcelFileDescriptorRewinder(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        // The default parser answers first here: on the JVM, closing a parser's stream closes the
        // descriptor, which Android's FileInputStream leaves open.
        assertEquals(6, ImageHeaderParsers.getOrientation(Arrays.asList(new DefaultImageHeaderParser(),
                new ExifInterfaceImageHeaderParser()), rewinder, mPool));

        // A null stream gives the unknown answers, -1 and UNKNOWN, instead of an exception.
        assertEquals(-1, ImageHeaderParsers.getOrientation(mExifFirst, (InputStream) null, mPool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParsers.getType(mExifFirst, (InputStream) null, mPool));
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // The int-to-byte cast keeps the low eight bits, so 0xFF becomes -1 and 0x89 becomes -119;
        // this lets the arrays above be written as unsigned values.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
