package com.welravia.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 文件解压工具类。
 *
 */
public class ZipUtil {

    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * 文件解压方法，将压缩文件zip、jar、apk解压到特定文件夹filename
     *
     * @param zipFile  要解压缩的文件
     * @param filename 解压目标文件夹的路径
     * @throws java.util.zip.ZipException
     */
    public static void unzip(File zipFile, String filename) throws ZipException {
        // 输入流
        InputStream inputstream = null;
        // 如果文件路径不存在 那么创建文件路径
        File storepath = new File(filename);
        if (!storepath.exists()) {
            storepath.mkdirs();
        }

        java.util.zip.ZipFile zFile = null;

        try {
            // 打开ZIP压缩文件
            zFile = new java.util.zip.ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (zFile != null) {
            Enumeration emu = zFile.entries();
            // 输出流
            OutputStream outputstream = null;
            while (emu.hasMoreElements()) {
                ZipEntry zipElement = (ZipEntry) emu.nextElement();
                try {
                    inputstream = zFile.getInputStream(zipElement);
                    // 这个地方是文件读取的核心
                    // 格式化输出文件的路径名称 如果不进行格式化输出压缩文件中带有路径 那么会有问题
                    try {
                        String outputname = null;
                        outputname = filename + File.separator + new String(zipElement.getName().getBytes("8859_1"), "GB2312");
                        // 跳过会写到解压目录之外的条目
                        if (!new File(outputname).getCanonicalPath().startsWith(storepath.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        // 创建输出文件的路径
                        File outputFile = new File(outputname);
                        if (!outputFile.exists()) {
                            // 获得输出文件路径的父亲对象
                            File parent = outputFile.getParentFile();
                            // 如果输出文件路径不存在 那么创建文件路径
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }
                            outputFile.createNewFile();
                        }
                        outputstream = new FileOutputStream(outputFile);
                        // 开始输出文件，保存
                        byte[] buffer = new byte[BUFFER_SIZE];

                        int nReadSize = 0;
                        while ((nReadSize = inputstream.read(buffer)) > 0) {
                            outputstream.write(buffer, 0, nReadSize);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputstream != null) {
                        try {
                            inputstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputstream != null) {
                        try {
                            outputstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
