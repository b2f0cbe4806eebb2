/*
 * Appends timestamped log lines to a per-day text file under external storage, through the single
 * instance from getFile(). writeTxtToFile() creates the folder via createDir() when it is missing,
 * stamps each line with MyTime's date and time, and appends it; write errors are only logged.
 */
package com.bratara.ota.flutter_ota.Tools;

import android.os.Environment;
import android.util.Log;

import com.bratara.ota.flutter_ota.sdk.Configuration;

import java.io.File;
import java.io.RandomAccessFile;

//把日志写到文件中，
public class FileWhite {
    File file;
    //文件Tag
    String dirname = Configuration.LOG_FILE_PATH;
    //文件夹路径
    String filePath = Environment.getExternalStorageDirectory()+ File.separator +dirname;
    //文件名称
    String fileName = Configuration.LOG_FILE_NAME;
    //文件格式
    String fileformat = ".txt";

    private static FileWhite sFileWhite = new FileWhite();

    private boolean Isfirst = true;

    private FileWhite() {

    }

    public static FileWhite getFile() {
        return sFileWhite;
    }

    public String getFilePath(){
        return filePath;
    }

    /**
     * 写入txt文件
     * @param source--写入内容
     */
    public void writeTxtToFile(String source){

        File f=new File(filePath);
        if (!f.exists()){
            createDir(filePath);
        }

        // Having the date in the name gives one file per day.
        String fileName2=filePath+ File.separator +fileName+MyTime.getdate()+ fileformat;
        String writeTime=MyTime.getdate()+"  "+MyTime.gettimes()+"---";

        source=writeTime+source+"\r\n";

        //打开一个随机访问文件流，按读写方式，文件不存在时会新建
        //RandomAccessFile(形参1，形参2)
        //形参1，是文件；形参2，是访问模式。
        File file = new File(fileName2);
        try (RandomAccessFile randomFile = new RandomAccessFile(file, "rwd")) {
            // Seeking to the current length makes each write an append, and mode "rwd" writes the
            // content synchronously to storage.
            long fileLength = file.length();
            //将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            randomFile.write(source.getBytes());
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * 创建文件夹
     */
    public static String createDir(String dirPath){
        try {
            File file=new File(dirPath);
            File parentFile= file.getParentFile();
            // Recurses up until an existing ancestor is found, then makes each missing level on
            // the way back. A path with no parent fails inside the try, and dirPath is returned as
            // given.
            if(parentFile.exists()){
                Log.e("FileWhite", "----- 创建文件夹"+file.getAbsolutePath());
                file.mkdir();
                return file.getAbsolutePath();
            }else{
                //如果上级目录也不存在则进行递归
                createDir(parentFile.getAbsolutePath());
                Log.e("FileWhite", "----- 创建文件夹"+file.getAbsolutePath());
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

}
