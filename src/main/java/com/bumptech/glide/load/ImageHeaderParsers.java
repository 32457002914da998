/*
 * Asks a list of image header parsers, in order, for an image's orientation or type and returns
 * the first known answer. Each public method wraps its source (a rewindable file descriptor, a
 * mark-capable stream or a byte buffer) in a small reader that runs one parser. For descriptors
 * and streams, the reader also puts the source back at its start. A shared loop hands every parser
 * the same reader in turn, so a parser that reads far ahead does not shift where the next one
 * begins. An IOException or runtime error from any parser stops the loop and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParsers {

    /**
     * Each parser reads from a new stream on the descriptor. rewinder.rewindAndGet() is called again after
     * every parser, on success or failure.
     */
    public static int getOrientation(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool)
            throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                InputStream stream = null;
                int orientation;
                try {
                    // The stream reads through the rewound descriptor and is buffered with byte
                    // arrays taken from the pool.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = parser.getOrientation(stream, arrayPool);
                } catch (Throwable e) {
                    // The stream is still null if building it threw, so there is nothing to close.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw e;
                }
                // A close failure is swallowed so that an orientation the parser already found is
                // still returned.
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        // A null stream returns the unknown orientation without consulting any parser.
        if (inputStream == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // Once wrapped, parsers and reset work on the wrapper, and the caller's own stream stays
        // advanced by whatever the wrapper buffered.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Allow each parser to read ahead and then rewind to the start.
        inputStream.mark(5242880);
        // The final copy is needed because inputStream may be reassigned above, and the anonymous
        // reader can only capture an effectively final variable. The mark limit is 5 × 1024 × 1024
        // = 5,242,880 bytes; reading past it may make reset throw.
        final InputStream markedStream = inputStream;
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(markedStream, arrayPool);
                } finally {
                    // The finally block resets even when the parser throws, so the stream is
                    // always back at the mark. If reset itself throws, its exception replaces the
                    // parser's.
                    markedStream.reset();
                }
            }
        });
    }

    // Returns the first orientation a parser reports, or -1 if none does.
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader reader) throws IOException {
        int size = list.size();
        // For example, with parsers [A, B, C], if A reports unknown and B reports 6, the loop
        // returns 6 and C never runs. An empty list returns unknown without reading anything.
        for (int i = 0; i < size; i++) {
            int orientation = reader.getOrientationAndRewind(list.get(i));
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ParcelFileDescriptorRewinder rewinder,
            ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                InputStream stream = null;
                ImageHeaderParser.ImageType type;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    // Unlike getOrientation, getType is given only the stream and not the array
                    // pool.
                    type = parser.getType(stream);
                } catch (Throwable e) {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw e;
                }
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                rewinder.rewindAndGet();
                return type;
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream,
            ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The same 5,242,880-byte mark limit applies here, and the final copy below exists for the
        // same capture reason as in getOrientation.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Nothing resets the buffer between parsers. Each parser therefore sees whatever position the
     * previous one left.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                return parser.getType(byteBuffer);
            }
        });
    }

    // Returns the first known type a parser reports, or UNKNOWN if none does.
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader reader) throws IOException {
        // This is the same first-answer-wins loop as getOrientationInternal, with UNKNOWN marking
        // a parser that did not recognise the data.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = reader.getTypeAndRewind(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Lets getOrientationInternal run one parser against whichever input the caller holds.
     */
    private interface OrientationReader {
        /**
         * Implementations must leave the source at its start even when they throw, because the
         * loop passes the same source to the next parser.
         */
        int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
    }

    /**
     * This is the type counterpart of OrientationReader. The byte-buffer implementation of it does
     * no rewinding.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
    }
}
