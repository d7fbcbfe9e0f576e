/*
 * Looks up the area for a phone number in a binary index file. init copies the file from the
 * assets into the files directory. The file starts with a Hearder that gives the byte range of
 * fixed-size Record entries, and the AreaCode table is read right after it. Both are cached in
 * static fields for each directory path. searchTel normalizes the number, binary-searches the
 * records with lookUP and returns the area string for the matched index, or null. The one-argument
 * searchTel uses the directory stored by init, so init must run first.
 */
package com.dorvodex.receiver;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class JavaTelArea {

    private static final String INDEXDATAFILE = "code.dat";

    private static JavaTelArea javaTelArea = null;

    private static Hearder cacheHearder = null;
    private static AreaCode cacheAreaCode = null;


    // dat文件目录
    private static String CODE_DAT_PATH="";


    /**
     * Lazy singleton. The method is synchronized, so concurrent first calls still share one
     * instance.
     */
    public static synchronized JavaTelArea getInstance() {
        if (javaTelArea == null) {
            javaTelArea = new JavaTelArea();
        }
        return javaTelArea;
    }
    public void init(Context context){
        try {
            new App(context);
            CODE_DAT_PATH = context.getFilesDir().getAbsolutePath();
            AssetManager assetManager= context.getApplicationContext().getAssets();
            InputStream inputStream= assetManager.open(INDEXDATAFILE);
            if (inputStream!=null){
                byte[] buf = new byte[1024];
                int len=0;
                // Each init overwrites any earlier copy in the files directory.
                FileOutputStream fileOutputStream = new FileOutputStream(CODE_DAT_PATH+"/"+INDEXDATAFILE);
                try {
                    // read returns -1 at end of stream, which ends the loop; a zero-length read
                    // writes nothing.
                    while ((len=inputStream.read(buf, 0, 1024))>=0){
                        fileOutputStream.write(buf,0,len);
                    }
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                    inputStream.close();
                }
            }
        } catch (IOException e) {
        }

    }
    /**
     * Holds the directory whose header and area codes are in the static cache; a different path
     * forces both to be read again.
     */
    private static String cacheIndexFilePath = null;

    public String searchTel(String telephoneNumber) {
        return searchTel(CODE_DAT_PATH, telephoneNumber, false);
    }

    public String searchTel(String indexFilePath, String telephoneNumber) {
        return searchTel(indexFilePath, telephoneNumber, false);
    }


    /**
     * Worked example: "+8613812345678" loses +86, then as a mobile number tries the first 8 digits
     * 13812345, then the whole number, then 1381234 with forecast. "01012345678" loses the 0,
     * tries 101, then 10. Only the last lookup uses forecast.
     */
    public String searchTel(String indexFilePath, String telephoneNumber,
                             boolean forecast) {
        StringBuffer sb = new StringBuffer(telephoneNumber);
        // The input needs at least three characters here, since charAt reads indexes 0 to 2.
        if (sb.charAt(0) == '+' && sb.charAt(1) == '8' && sb.charAt(2) == '6') {
            // 如果以+86开头的电话号码，先去掉+86再查找是否其他情况
            sb.delete(0, 3);
        }
        // For example, "8613812345678" becomes "13812345678", which keeps the leading 1 for the
        // mobile branch.
        if (sb.charAt(0) == '8' && sb.charAt(1) == '6' && sb.charAt(2) == '1') {
            // 如果以861开头的电话号码，先去掉86再查找是否其他情况
            sb.delete(0, 2);
        }
        if (sb.charAt(0) == '0') {
            // 如果以0开头，判断是否带区号的数字，先去掉之后
            sb.deleteCharAt(0);
            // 查找是否以3位号码为区号的号码
            if (sb.length() >= 3) {
                sb.delete(3, sb.length());
            }
            // This parse is outside any try, so digits that are not numeric throw to the caller;
            // only the final lookup catches exceptions.
            String str = searchTel(indexFilePath, Long.valueOf(sb.toString()), false);
            if (str != null) {
                return str;
            }
            // 查找是否以2位号码为区号的号码
            if (sb.length() >= 2) {
                sb.delete(2, sb.length());
            }
        } else if (sb.charAt(0) == '1' && sb.length() > 7) {
            // 如果是手机号码，判断前8位是否有对应自定义地区
            String str = searchTel(indexFilePath, Long.valueOf(sb.substring(0, 8)), false);
            if (str != null) {
                return str;
            }
            str = searchTel(indexFilePath, Long.valueOf(sb.toString()), false);
            if (str != null) {
                return str;
            }
            if (sb.length() > 7) {
                sb.delete(7, sb.length());
            }
        }
        String strRtn = null;
        try {
            strRtn = searchTel(indexFilePath, Long.valueOf(sb.toString()), forecast);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRtn;
    }

    /*
     * 查找
     */
    private String searchTel(String indexFilePath, long telNum, boolean forecast) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(indexFilePath + "/" + INDEXDATAFILE, "r");
            if (cacheIndexFilePath == null || !cacheIndexFilePath.equals(indexFilePath)) {
                // 读取头
                cacheHearder = new Hearder();
                cacheHearder.read(raf);

                // 读取所有areacode
                cacheAreaCode = new AreaCode();
                cacheAreaCode.read(raf);

                // Kept only once both reads succeed, so a failed read is tried again next time.
                cacheIndexFilePath = indexFilePath;
            }

            // 找出号码区域对应的序号
            int areaIndex = lookUP(raf, cacheHearder.firstRecordOffset, cacheHearder.lastRecordOffset, telNum, forecast);

            return cacheAreaCode.getCodeByIndex(areaIndex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /*
     * 查找算法；结束条件：startpos > endpos
     */
    private int lookUP(RandomAccessFile raf, long startpos, long endpos, long looknum, boolean forecast) throws IOException {

        long midpos;// 中间位置
        int compval1;
        Record record = new Record();

        do {
            // 计算中间位置
            midpos = startpos + (endpos - startpos) / record.Size() / 2 * record.Size();
            raf.seek(midpos);
            record.read(raf);// 读取位置

            compval1 = record.inWhich(looknum);
            if (compval1 > 0) {
                // 测试号码比记录大，在后半区查找
                startpos = midpos + record.Size();
            } else if (compval1 < 0) {
                // 测试号码比记录小，则在前半区查找
                endpos = midpos - record.Size();
            } else {
                // 成功找到，返回地区代码索引序号
                return record.areacodeIndex;
            }
        } while (startpos <= endpos);
        // 没有找到但forecast为true时，视最后读取的记录的索引序号为他的地区索引序号
        if (forecast) {
            // With forecast, the index of the last record probed is returned as the nearest guess.
            return record.areacodeIndex;
        }
        // 没找到，forecast为false时，返回-1
        return -1;
    }

}
