/*
 * Keeps a daily app log under the files directory and packs that log directory into a timestamped
 * zip. writeLog appends one line per call to the current day's file and prunes old day files on
 * the first write of a day. zipLogs reads the same upload_app_log/log path.
 */
package app.util;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import app.common.FileUtils;

public class LogFiles {
    /**
     * 将日志目录压缩为以 prefix 开头、带时间戳的 zip 文件
     */
    public static File zipLogs(Context context,String prefix){
        // The zip sits beside the log directory in upload_app_log. When the log directory exists,
        // this parent exists too, because writeLog's mkdirs creates both.
        File zipFile = new File(context.getFilesDir() + File.separator+"upload_app_log"+File.separator+
                FileUtils.formatDate(prefix+"_yyyyMMdd-HHmmssSSS",System.currentTimeMillis())+".zip");
        String dirPath = context.getFilesDir() + File.separator + "upload_app_log" + File.separator + "log";
        File srcFileEntry = new File(dirPath);
        if(!srcFileEntry.exists()){
            // Nothing is written on this path, so callers get a File that may not exist. The same
            // File is also returned after a failed write, so check it before using it.
            return zipFile;
        }
        ZipOutputStream zos = null;
        try {
            FileOutputStream fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);
            zos.setLevel(Deflater.DEFAULT_COMPRESSION);
            FileUtils.zipFile(zos, srcFileEntry, "");
            zos.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if(zos!=null) {
                    zos.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return zipFile;
    }

    /**
     * 写本地文件
     * @param context 当前上下文
     * @param msg 写入的日志信息
     */
    public static void writeLog(Context context,String msg){
        BufferedWriter bw = null;
        try {
            long ts = System.currentTimeMillis();
            String fileName = FileUtils.formatDate("yyyyMMdd",ts)+".log";
            String dirPath = context.getFilesDir() + File.separator + "upload_app_log" + File.separator + "log";
            File file = new File(dirPath + File.separator + fileName);
            File dir = new File(context.getFilesDir() + File.separator + "upload_app_log"+File.separator+"log");
            // Pruning runs only while today's file is still missing, that is, on the first write
            // of a day into an existing directory.
            if(!file.exists()){
                if(!dir.exists()){
                    dir.mkdirs();
                }else{
                    // 删除七天前的日志文件
                    File[] fileEntries = dir.listFiles();
                    if(fileEntries!=null&&fileEntries.length>0){
                        for(File fe:fileEntries){
                            // Fixed-width yyyyMMdd names sort like dates, and 604800000 ms is
                            // 7×24×3600×1000. A file from eight days back sorts before the cutoff
                            // and is deleted. The file for exactly seven days back shares the
                            // cutoff as a prefix but is longer, so it is kept.
                            if(fe.getName().compareTo(FileUtils.formatDate("yyyyMMdd",ts-604800000L))<0){
                                fe.delete();
                            }
                        }
                    }
                }
            }
            bw = new BufferedWriter(new FileWriter(file,true));
            bw.write("["+FileUtils.formatDate("yyyy-MM-dd HH:mm:ss.SSS",ts)+"]"+
                    "["+String.valueOf(context.getClass())+"]"+
                    msg+"\n");
        }catch (Exception e){
            AppLog.errorWithStack("log error:",e);
        }finally {
            try {
                if(bw!=null){
                    bw.close();
                }
            }catch (IOException e){

            }

        }
    }
}
