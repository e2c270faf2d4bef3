/*
 * Finds each zip's end-of-central-directory record by scanning back from the end of the file, then
 * walks the central directory and maps the name of each stored entry to its zip, its data offset
 * past the local header and its size, so that a descriptor can cover just that span.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Stand-in for the APK expansion zip library: the stored (uncompressed) entries of one or more zip
 * files, each handed out as an AssetFileDescriptor over its bytes in the zip.
 */
public class ZipResourceFile {
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int END_LENGTH = 22;
    private static final int MAX_COMMENT = 0xffff;

    private static class Entry {
        final File file;
        final long offset;
        final long length;

        Entry(File file, long offset, long length) {
            this.file = file;
            this.offset = offset;
            this.length = length;
        }
    }

    private final HashMap<String, Entry> mEntries = new HashMap<String, Entry>();

    /**
     * Reads the central directory; an entry of a later file replaces one of the same name.
     */
    void addPatchFile(File file) throws IOException {
        RandomAccessFile zip = new RandomAccessFile(file, "r");
        try {
            int tailLength = (int) Math.min(zip.length(), END_LENGTH + MAX_COMMENT);
            ByteBuffer tail = read(zip, zip.length() - tailLength, tailLength);
            int end = tailLength - END_LENGTH;
            while (end >= 0 && tail.getInt(end) != END_OF_CENTRAL_DIRECTORY) {
                end--;
            }
            if (end < 0) {
                throw new IOException(file + " is not a zip file");
            }

            ByteBuffer directory = read(zip, tail.getInt(end + 16) & 0xffffffffL, tail.getInt(end + 12));
            for (int pos = 0; pos + 46 <= directory.limit();
                    pos += 46 + (directory.getShort(pos + 28) & 0xffff) + (directory.getShort(pos + 30) & 0xffff)
                            + (directory.getShort(pos + 32) & 0xffff)) {
                if (directory.getShort(pos + 10) == 0) {
                    String name = new String(directory.array(), pos + 46, directory.getShort(pos + 28) & 0xffff,
                            StandardCharsets.UTF_8);
                    long header = directory.getInt(pos + 42) & 0xffffffffL;
                    ByteBuffer local = read(zip, header, 30);
                    long offset = header + 30 + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
                    mEntries.put(name, new Entry(file, offset, directory.getInt(pos + 24) & 0xffffffffL));
                }
            }
        } finally {
            zip.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Null when no stored entry has that name.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = mEntries.get(assetPath);
        if (entry == null) {
            return null;
        }
        try {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY),
                    entry.offset, entry.length);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
