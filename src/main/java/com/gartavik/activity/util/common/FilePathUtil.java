/*
 * Static helpers for local file paths: recursive deletion, directory creation, string operations
 * that split a path into directory, name and extension, and conversions between a base prefix and
 * absolute, web-style or relative paths. getRelativePathFileName builds on getWebPathFileName.
 * getNewApkFileNamePath builds on getAbPathFileNameByWebPath to pick a name for which
 * FileUtil.exits returns false. No method keeps state, and every path string is split on "/"
 * except in getFileNameWithExt, which splits on File.separator. The asset and app-file checks open
 * the file and treat any exception as absence.
 */
package com.gartavik.activity.util.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件路径操作工具类
 * 
 * 
 */
public class FilePathUtil {

    /*
     * 删除目录下的所有文件和子目录，保留目录本身
     */
    public static void delDirChildDirOrFile(String fileOrDirAbPath) {
        File file = new File(fileOrDirAbPath);
        // Only the directory's children are handed to delDirOrFile, so the directory itself stays
        // in place; a plain file or a missing path is left untouched.
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        delDirOrFile(files[i].getAbsolutePath());
                    }
                }
            }
        }
    }

    /*
     * 删除文件or目录，包括其下面的所有的文件和子目录
     */
    public static void delDirOrFile(String fileOrDirAbPath) {
        File file = new File(fileOrDirAbPath);

        if (file != null && file.exists()) {
            // 如果是文件，直接删除
            if (file.isFile()) {
                file.delete();
            }
            // 如果是目录，先删除子目录和文件，如果子目录有子目录和文件，递归删除，
            // 最后删除自身
            else {
                // Children are removed depth-first before the directory itself, because
                // File.delete only removes a directory once it is empty; the results of delete are
                // not checked, so a failure leaves the tree partly removed without notice.
                File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    // 删除子目录和文件
                    for (int i = 0; i < files.length; i++) {
                        delDirOrFile(files[i].getAbsolutePath());
                    }
                }

                // 删除自身
                file.delete();
            }
        }
    }

    /**
     * mkdirs also creates every missing parent, e.g. "/sd/a/b" when only "/sd" exists; an existing
     * path is left as is.
     */
    public static void makeDir(String dirAbPath) {
        File fo = new File(dirAbPath);

        if (fo != null && !fo.exists()) {
            fo.mkdirs();
        }
    }

    /*
     * 为文件路径下具体文件创建父目录
     */
    public static void makeFatherDir(String fileNameAbPath) {
        File fo = new File(fileNameAbPath);
        if (fo != null) {
            // Only the parent is created, so "/sd/app/res/r.js" gets "/sd/app/res" and the file
            // itself is not made; a bare name has no parent and nothing happens.
            File fd = fo.getParentFile();
            if (fd != null && !fd.exists()) {
                fd.mkdirs();
            }
        }
    }

    // /app/res/r.js --> /app/res
    public static String getFatherDir(String abPathFileName) {
        // Null or empty input yields null; a path with no "/" is returned unchanged, e.g. "r.js".
        if (abPathFileName == null || abPathFileName.length() == 0) {
            abPathFileName = null;
        } else {
            // 去掉文件名，取父目录
            int ind = abPathFileName.lastIndexOf("/");
            if (ind != -1) {
                abPathFileName = abPathFileName.substring(0, ind);
            }
        }

        return abPathFileName;
    }

    /**
     * Resolves a web-style path against urlHead, and a null path returns urlHead itself. With
     * urlHead "/sd/app", "/r.js" gives "/sd/app/r.js", "./r.js" keeps its slash through
     * substring(1) and also gives "/sd/app/r.js", and "r.js" gets a "/" added. A path already
     * starting with urlHead is returned trimmed.
     */
    public static String getAbPathFileNameByWebPath(String urlHead,
            String fileNameWebPath) {
        String abPathFileName = urlHead;

        if (fileNameWebPath != null) {
            abPathFileName = fileNameWebPath.trim();

            // 已包含基础路径，直接返回
            if (abPathFileName.startsWith(urlHead)) {
                
            }
            // 以/开头，拼接到基础路径后
            else if (abPathFileName.startsWith("/")) {
                if (urlHead.endsWith("/")) {
                    abPathFileName = urlHead + abPathFileName.substring(1);
                } else {
                    abPathFileName = urlHead + abPathFileName;
                }
            }
            // 相对路径前缀替换
            else if (abPathFileName.startsWith("./")) {
                if (urlHead.endsWith("/")) {
                    abPathFileName = urlHead + abPathFileName.substring(2);
                } else {
                    abPathFileName = urlHead + abPathFileName.substring(1);
                }
            }
            // 相对路径回溯
            else if (abPathFileName.startsWith("../")) {
                // Each "../" drops one trailing segment from the base: with urlHead "/sd/app/" and
                // "../x.js", preUrl goes from "/sd/app" to "/sd", the path becomes "x.js", and the
                // result is "/sd/x.js". Once preUrl has no "/", further "../" only strip the path.
                String preUrl = urlHead;

                if (preUrl.endsWith("/")) {
                    preUrl = preUrl.substring(0, preUrl.length() - 1);
                }

                while (abPathFileName.startsWith("../")) {
                    if (preUrl.indexOf("/") != -1) {
                        preUrl = preUrl.substring(0, preUrl.lastIndexOf("/"));
                    }
                    abPathFileName = abPathFileName.substring(abPathFileName
                            .indexOf("/") + 1);
                }

                if (preUrl.endsWith("/")) {
                    abPathFileName = preUrl + abPathFileName;
                } else {
                    abPathFileName = preUrl + "/" + abPathFileName;
                }
            } else {
                if (urlHead.endsWith("/")) {
                    abPathFileName = urlHead + abPathFileName;
                } else {
                    abPathFileName = urlHead + "/" + abPathFileName;
                }
            }
        }

        return abPathFileName;
    }

    /**
     * Strips urlHead and guarantees a leading "/": urlHead "/sd/app" and "/sd/app/r.js" give
     * "/r.js". Returns null when the path does not start with urlHead; urlHead must be non-null.
     */
    public static String getWebPathFileName(String urlHead, String abFileNamePath) {
        String rscFileName = null;

        // 去掉基础路径前缀
        if (abFileNamePath != null && abFileNamePath.startsWith(urlHead)) {
            rscFileName = abFileNamePath.substring(urlHead.length());

            if (!rscFileName.startsWith("/")) {
                rscFileName = "/" + rscFileName;
            }
        }

        return rscFileName;
    }

    public static String getRelativePathFileName(String baseFileNamePath,
            String abFileNamePath) {
        String rscFileName = null;

        if (baseFileNamePath != null && abFileNamePath != null) {
            // When the target lies under the base, the remainder without its leading "/" is the
            // answer: "/a/b" and "/a/b/c.js" give "c.js".
            if (abFileNamePath.startsWith(baseFileNamePath)) {
                rscFileName = abFileNamePath.substring(baseFileNamePath
                        .length());
                if (rscFileName.startsWith("/")) {
                    rscFileName = rscFileName.substring(1);
                }
            } else {
                String reallyBasePath = "";

                // 找出最大的匹配路径
                String path = "";
                // The base is rebuilt segment by segment, and the longest prefix that the target
                // also starts with is kept. For base "/a/b/c.html" and target "/a/d/e.js", the
                // split gives "", "a", "b", "c.html". The empty first segment is skipped, "/a"
                // matches, and the longer prefixes do not.
                String[] arrs = baseFileNamePath.split("/");
                for (int i = 0; i < arrs.length; i++) {
                    if (i == 0) {
                        path = arrs[i];
                    } else {
                        path = path + "/" + arrs[i];
                    }

                    if (path.length() > 0 && abFileNamePath.startsWith(path)) {
                        reallyBasePath = path;
                    }
                }

                // 统计基础路径所要的跳转数目
                String selfFileName = getWebPathFileName(reallyBasePath,
                        baseFileNamePath);
                if (selfFileName.startsWith("/")) {
                    selfFileName = selfFileName.substring(1);
                }
                // One "../" is added per directory segment of the base below the shared prefix;
                // the last segment is the base's own file name and is not counted. Continuing the
                // example, "b/c.html" has two segments, so preDir is "../" and the result is
                // "../d/e.js".
                String[] selfArrs = selfFileName.split("/");

                String preDir = "";
                for (int i = 0; i < selfArrs.length - 1; i++) {
                    preDir = "../" + preDir;
                }

                rscFileName = getWebPathFileName(reallyBasePath, abFileNamePath);

                if (rscFileName.startsWith("/")) {
                    rscFileName = rscFileName.substring(1);
                }

                if (preDir.length() > 0) {
                    rscFileName = preDir + rscFileName;
                }
            }
        }

        return rscFileName;
    }

    // /app/res/r.js --> r.js
    public static String getFileNameWithExt(String abPathFileName) {
        // Splits on File.separator rather than "/"; null or empty input gives null, and a name
        // without a separator is returned as is.
        if (abPathFileName == null || abPathFileName.length() == 0) {
            abPathFileName = null;
        } else {
            // 取文件名，包含扩展名
            int ind = abPathFileName.lastIndexOf(File.separator);
            if (ind != -1) {
                abPathFileName = abPathFileName.substring(ind + 1);
            }
        }

        return abPathFileName;
    }

    // /app/res/r.js --> r
    public static String getFileNameNoExt(String abPathFileName) {
        String rsc = null;

        if (abPathFileName == null || abPathFileName.length() == 0) {
            rsc = null;
        } else {
            // 取文件名，包含扩展名
            rsc = getFileNameWithExt(abPathFileName);

            // 去掉扩展名
            int end = rsc.lastIndexOf(".");
            if (end != -1) {
                rsc = rsc.substring(0, end);
            }
        }

        return rsc;
    }

    public static String getFileNameAbNoExt(String abPathFileName) {
        String rsc = null;

        if (abPathFileName == null || abPathFileName.length() == 0) {
            rsc = null;
        } else {
            // 取文件名，包含扩展名
            rsc = getFileNameWithExt(abPathFileName);

            // 去掉第一个.之后的全部扩展名
            int end = rsc.indexOf(".");
            if (end != -1) {
                rsc = rsc.substring(0, end);
            }
        }

        return rsc;
    }

    /*
     * 排序规则:目录优先，文件靠后
     */
    public static File[] fileSort(File[] files) {
        // Arrays.asList is backed by the given array, so sorting reorders the caller's array as
        // well; the returned array is a new array in the same order. files must be non-null.
        List<File> list = Arrays.asList(files);

        // 排序
        Collections.sort(list, new Comparator<File>() {

            @Override
            public int compare(File object1, File object2) {
                // Directories come before files; within the same kind, names compare
                // case-insensitively, so "B", "a" sorts to "a", "B".
                if (object1.isDirectory() && object2.isFile()) {
                    return -1;
                }

                if (object1.isFile() && object2.isDirectory()) {
                    return 1;
                }

                return object1.getName().toLowerCase()
                        .compareTo(object2.getName().toLowerCase());
            }
        });

        return list.toArray(new File[files.length]);
    }

    /**
     * Returns the local path for orgApkFileNameWeb under apkUrlHead. When FileUtil.exits returns
     * true for that path, it returns the first variant, counting up from 1, for which
     * FileUtil.exits returns false.
     */
    public static String getNewApkFileNamePath(String apkUrlHead,
            String orgApkFileNameWeb) {
        // 根据网络地址计算在本地机器上的文件
        String newApkAbFileName = FilePathUtil.getAbPathFileNameByWebPath(
                apkUrlHead, orgApkFileNameWeb);

        // 判断文件是否存在
        if (FileUtil.exits(newApkAbFileName)) {
            boolean findFlag = false;
            int ind = 1;
            // 找到一个文件名
            int extInd = orgApkFileNameWeb.lastIndexOf(".");
            // a.ext格式
            if (extInd > 0) {
                String beName = orgApkFileNameWeb.substring(0, extInd);
                String ext = orgApkFileNameWeb.substring(extInd);
                while (!findFlag) {
                    String newApkFileNameWeb = beName + "-" + ind + ext;
                    newApkAbFileName = FilePathUtil.getAbPathFileNameByWebPath(
                            apkUrlHead, newApkFileNameWeb);
                    if (FileUtil.exits(newApkAbFileName)) {
                        ind++;
                    } else {
                        findFlag = true;
                    }
                }
            }
            // 未加扩展名格式
            else {
                while (!findFlag) {
                    String newApkFileNameWeb = orgApkFileNameWeb + "-" + ind;
                    newApkAbFileName = FilePathUtil.getAbPathFileNameByWebPath(
                            apkUrlHead, newApkFileNameWeb);
                    if (FileUtil.exits(newApkAbFileName)) {
                        ind++;
                    } else {
                        findFlag = true;
                    }
                }
            }
        }

        return newApkAbFileName;
    }

    // 判断资源文件是否存在
    public static boolean isExistsAssetsFile(AssetManager assetManager,
            String assetsFileName) {
        boolean rsc = false;

        InputStream inputStream = null;
        try {
            // AssetManager.open throws when the asset is absent, so reaching close means it
            // exists; any exception, including one from close, yields false after the stack trace
            // is printed.
            inputStream = assetManager.open(assetsFileName);
            if (inputStream != null) {
                inputStream.close();
                rsc = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return rsc;
    }

    // 判断应用附件文件是否存在
    public static boolean isExistsContextFile(Context context,
            String contextFileName) {
        boolean rsc = false;

        FileInputStream fileInputStream = null;
        try {
            // openFileInput looks in the app's private files directory and throws
            // FileNotFoundException when the name is absent there, which lands in the catch and
            // yields false.
            fileInputStream = context.openFileInput(contextFileName);
            if (fileInputStream != null) {
                fileInputStream.close();
                rsc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rsc;
    }
}
