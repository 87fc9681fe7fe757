/*
 * Reads the name table of a TrueType-style font file and returns a display name from it. loadFile
 * clears earlier results, opens the file read-only and hands it to readNameTable. readNameTable
 * walks the table directory to the "name" entry and decodes every name record into the names map,
 * keyed by name ID. getFontName then picks the preferred ID, else the fallback ID, else null. It
 * only gives a result after a loadFile that found a name table.
 */
package com.example;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取字体信息，获取字体名
 */
public class FontNameReader {
    private class TableEntry {
        String tag;
        int checksum;
        int offset;
        int length;
    }

    private class NameTableHeader {
        int format;
        int count;
        int stringOffset;
    }

    private class NameRecord {
        int platformId;
        int encodingId;
        int languageId;
        int nameId;
        int length;
        int offset;
    }

    /**
     * 1 and 4 are the family and full-name IDs of the OpenType name table; both fields are public
     * and can be changed before getFontName is called.
     */
    public int fallbackNameId = 1;

    public int preferredNameId = 4;

    /**
     * Later records with the same name ID overwrite earlier ones, so the last record for an ID
     * wins whatever its platform or language.
     */
    private Map<Integer, String> names = new HashMap<Integer, String>();

    private void readNameTable(RandomAccessFile ras)
            throws IOException
    {
        // 读取版本号
        int majorVersion = ras.readShort();
        // 次版本号，须为0
        int minorVersion = ras.readShort();
        // 表的数量
        int tableCount = ras.readShort();

        // The first four bytes must read as major 1, minor 0, so a file starting with any other
        // sfnt version tag, or with an empty directory, yields no names.
        if((majorVersion!=1)||(minorVersion!=0)||tableCount==0) {
            // 返回
            return;
        }

        // 转到表目录
        ras.seek(12);

        // 查找name表
        byte[] tag = new byte[4];
        TableEntry e = new TableEntry();

        boolean foundname = false;
        // Each directory entry is 16 bytes: a 4-byte tag, then checksum, offset and length as
        // 32-bit integers; e is reused, so after a break it holds the matching entry.
        for (int i = 0; i < tableCount; i++) {
            ras.read(tag);
            e.tag = new String(tag);
            e.checksum = ras.readInt();
            e.offset = ras.readInt();
            e.length = ras.readInt();

            // Stops at the first name entry; the rest of the directory is never read.
            if("name".equalsIgnoreCase(e.tag)) {
                foundname = true;
                break;
            }
            else if ((e.tag == null)||(e.tag.length() == 0)) {
                break;
            }
        }

        // Without a name table the map stays empty and getFontName returns null.
        if(foundname ){
            // 到达name表
            ras.seek(e.offset);

            // 读取表头
            NameTableHeader th = new NameTableHeader();
            th.format = ras.readShort();
            th.count = ras.readShort();
            th.stringOffset = ras.readShort();

            NameRecord nr = new NameRecord();
            // Each name record is 12 bytes; the file pointer is saved after reading one so the
            // string can be fetched elsewhere and the loop resumes at the next record.
            for(int i = 0; i < th.count; i++)
            {
                // Read next NameRecord
                nr.platformId = ras.readShort();
                nr.encodingId = ras.readShort();
                nr.languageId = ras.readShort();
                nr.nameId = ras.readShort();
                // Length and offset are unsigned 16-bit values.
                nr.length = ras.readUnsignedShort();
                nr.offset = ras.readUnsignedShort();

                // store the position of the file pointer
                long pos = ras.getFilePointer();

                // read the name
                byte[] name = new byte[nr.length];

                // A string lives at the name table's start plus the header's storage offset plus
                // the record's own offset; for example a table at 300, storage offset 66 and
                // record offset 10 put it at byte 376.
                ras.seek(e.offset + nr.offset + th.stringOffset);
                ras.read(name);

                // Without a byte-order mark, Java's UTF-16 decoder reads big-endian, the sfnt byte
                // order. Macintosh-platform (1) names are single bytes.
                Charset cs = Charset.forName(nr.platformId == 1 ? "ISO-8859-1" : "utf-16");
                String n = new String(name,cs);

                names.put(nr.nameId, n);

                // 回到之前的位置
                ras.seek(pos);
            }
        }
    }


    public String getFontName() {
        // 首先返回要求的，具体是根据nameId
        if(names.containsKey(preferredNameId)) {
            return names.get(preferredNameId);
        }
        else if(names.containsKey(fallbackNameId)) {
            return names.get(fallbackNameId);
        }
        else {
            return null;
        }
    }

    public void loadFile(String filename)
            throws IOException
    {
        // 每次读取使用前清空数据
        names.clear();

        RandomAccessFile ras = null;

        // If the constructor throws, ras is still null and the close in finally fails with a
        // NullPointerException that the empty catch swallows, so the original IOException reaches
        // the caller.
        try {
            // 尝试打开文件
            ras = new RandomAccessFile(filename, "r");

            // 读取name表
            readNameTable(ras);
        }
        finally {
            // 关闭读取
            try { ras.close(); } catch(Exception e) { }
        }
    }

    @Override
    public String toString() {
        // Shows every decoded ID and string, not just the chosen name.
        return names.toString();
    }
}
