/*
 * Copies packaged Android assets into per-asset folders under a target directory and builds the
 * JSON configuration that is handed to the native engine. extractAll splits overall progress
 * across extractAsset calls. extractAsset skips an asset whose folder already holds a ".md5sum"
 * file matching the value from ByteHex.readAssetMd5, and otherwise extracts it and then writes
 * that file. Afterwards, findBinFile and loadNativeCfgJson read the extracted folders: the first
 * finds a .bin file, and the second turns each conf.xml into an entry keyed by its root element.
 */
package com.lanvatia.aiengine;

import android.content.res.AssetManager;

import com.lanvatia.aiengine.inner.ByteHex;
import com.lanvatia.aiengine.inner.ExtractException;
import com.lanvatia.aiengine.inner.Logger;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AssetExtractor {
    /**
     * 将一组assets提取到一个目录, 基于asset的md5值会避免重复提取
     * @param assetMng assets管理对象, 通常通过内容上下文获取
     * @param assetPaths 要提取的assets组合路径表
     * @param targetRoot 将assets提取到这个指定目录下
     * @param listener 进度监听器
     * @return null表示成功, 其它表示异常错误
     */
    public static String extractAll(AssetManager assetMng, String[] assetPaths, File targetRoot, ProgressListener listener) {
        // Bad arguments are reported as a returned message rather than thrown, and null means
        // success throughout.
        if (assetMng == null) {
            return "extract fail: 'assetMng is null";
        }
        if (targetRoot == null) {
            return "extract fail: 'targetRoot' is null";
        }

        // A null or empty path list counts as finished work: the listener gets 1 and the call
        // succeeds without touching targetRoot.
        if (assetPaths == null || assetPaths.length == 0) {
            if (listener != null) {
                listener.onProgress(1);
            }
            return null;
        }
        // The root is created if it is missing; an existing root must be a readable, writable
        // directory, or every asset would fail later.
        if (!targetRoot.exists()) {
            if (!targetRoot.mkdirs()) {
                return "extract fail: create 'targetRoot' directory fail: " + targetRoot.getAbsolutePath();
            }
        } else {
            if (targetRoot.isFile()) {
                return "extract fail: 'targetRoot' is a file: " + targetRoot.getAbsolutePath();
            }
            if (!targetRoot.canWrite()) {
                return "extract fail: 'targetRoot' can't be write: " + targetRoot.getAbsolutePath();
            }
            if (!targetRoot.canRead()) {
                return "extract fail: 'targetRoot' can't be read: " + targetRoot.getAbsolutePath();
            }
        }

        // Each asset owns an equal 1/count slice of overall progress. With count 4, asset index 1
        // at 0.5 reports (1 + 0.5) / 4 = 0.375.
        final int count = assetPaths.length;
        for (int i = 0; i < count; i++) {
            final int base = i;
            String assetPath = assetPaths[i];
            // Entries are trimmed; a null or blank entry extracts nothing but still advances
            // progress, so the total still reaches 1.
            if (assetPath != null) {
                assetPath = assetPath.trim();
            }

            if (assetPath != null && !assetPath.isEmpty()) {
                String error = extractAsset(assetMng, assetPath, targetRoot, new ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        if (listener != null) {
                            listener.onProgress((base + progress) / count);
                        }
                    }
                });

                // Extraction stops at the first failing asset; assets already extracted stay on
                // disk and the rest are not attempted.
                if (error != null) {
                    return error;
                }
            } else if (listener != null) {
                // For a skipped entry at index 2 of 4 this reports 3 / 4 = 0.75, the end of its
                // slice.
                listener.onProgress((float) (i + 1) / count);
            }
        }

        return null;
    }

    /**
     * 提取一个asset到指定目录, 基于md5值避免重复
     * @param assetMng assets管理对象, 通常通过内容上下文获取
     * @param assetPath 要提取的asset组合路径
     * @param targetRoot 将asset提取到这个指定目录下
     * @param listener 进度监听器
     * @return null表示成功, 其它表示异常错误
     */
    public static String extractAsset(AssetManager assetMng, String assetPath, File targetRoot, ProgressListener listener) {
        if (assetMng == null) {
            return "extract fail: 'assetMng' is null";
        }
        if (assetPath == null) {
            return "extract fail: 'assetName' is null'";
        }

        if (targetRoot == null) {
            return "extract fail: 'targetRoot' is null";
        }
        if (!targetRoot.exists()) {
            if (!targetRoot.mkdirs()) {
                return "extract fail: create 'targetRoot' directory fail: " + targetRoot.getAbsolutePath();
            }
        } else {
            if (targetRoot.isFile()) {
                return "extract fail: 'targetRoot' is a file: " + targetRoot.getAbsolutePath();
            }
            if (!targetRoot.canWrite()) {
                return "extract fail: 'targetRoot' can't be write: " + targetRoot.getAbsolutePath();
            }
            if (!targetRoot.canRead()) {
                return "extract fail: 'targetRoot' can't be read: " + targetRoot.getAbsolutePath();
            }
        }

        // Each asset gets its own folder, named by ByteHex.toDirName from the asset path; an empty
        // name rejects the asset.
        String dirName = ByteHex.toDirName(assetPath);
        if (dirName.isEmpty()) {
            return "extract fail: invalid asset: " + assetPath;
        }

        File assetDir = new File(targetRoot, dirName);
        // The marker file lives inside the asset's folder, so deleting the folder also forces a
        // fresh extraction.
        File md5Path = new File(assetDir, ".md5sum");

        String md5;
        try {
            // The asset's value is read before any extraction, and a read failure aborts before
            // the folder is changed.
            md5 = ByteHex.readAssetMd5(assetMng, assetPath);
            if (!needsExtract(assetDir, md5Path, md5)) {
                // 可以跳过提取原asset
                if (listener != null) {
                    listener.onProgress(1);
                }
                return null;
            }
        } catch (ExtractException e) {
            return "extract fail: " + e.getMessage();
        }

        try {
            // Progress from ByteHex is forwarded unscaled, in the 0..1 range of this single asset;
            // extractAll rescales it.
            ByteHex.extractFile(assetMng, assetPath, assetDir, new ByteHex.ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });
        } catch (ExtractException e) {
            return "extract fail: " + e.getMessage();
        }

        try {
            // The marker is written only after extraction succeeds, so a failed extraction never
            // leaves a marker holding the new value.
            ByteHex.writeMd5(md5Path, md5);
        } catch (IOException e) {
            return "extract fail: " + e.getMessage();
        }

        return null;
    }

    /**
     * Returns false only when the folder exists, the marker is a regular file, and its text equals
     * md5 exactly. A missing folder, a missing marker, a differing value, or a directory in the
     * marker's place all return true.
     */
    private static boolean needsExtract(File assetDir, File md5Path, String md5) throws ExtractException {
        if (assetDir.exists() && assetDir.isDirectory() && md5Path.exists()) {
            if (md5Path.isDirectory()) {
                // A directory sitting where the marker belongs is removed, and the method then
                // falls through to true so the asset is extracted again.
                ByteHex.deleteRecursive(md5Path);
            } else {
                try {
                    final String oldMd5 = ByteHex.readFileText(md5Path);
                    // The comparison is plain String.equals with no trimming, so any extra
                    // whitespace in the stored text triggers re-extraction.
                    return !oldMd5.equals(md5);
                } catch (IOException e) {
                    throw new ExtractException("file read fail: " + md5Path.toString(), e);
                }
            }
        }
        return true;
    }

    /**
     * 基于一个根路径及相对这个根的资源路径搜索*.bin
     * @param resRoot 资源根路径
     * @param resName 资源相对于根的路径
     * @return 所找到的 *.bin文件路径 或 null
     */
    public static String findBinFile(File resRoot, String resName) {
        if (resRoot == null) {
            return null;
        }
        // Any missing or invalid input yields null rather than an exception.
        if (!resRoot.isDirectory()) {
            return null;
        }

        if (resName == null) {
            return null;
        }
        resName = resName.trim();
        if (resName.isEmpty()) {
            return null;
        }

        File resDir = new File(resRoot, resName);
        if (!resDir.exists()) {
            return null;
        }
        if (!resDir.isDirectory()) {
            return null;
        }

        // Returns the first entry whose name ends with ".bin". File.listFiles defines no order, so
        // with several matches any one of them may be returned.
        File[] resFiles = resDir.listFiles();
        for (File resFile : resFiles) {
            if (resFile.getName().endsWith(".bin")) {
                return resFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * keep old function
     * {@link AssetExtractor#loadNativeCfgJson(File, String[])}
     */
    @Deprecated
    public static JSONObject loadNativeCfgJsonLegacy(File resRoot, String[] resPaths) {
        // Behaves the same as loadNativeCfgJson.
        return loadNativeCfgJson(resRoot, resPaths);
    }

    /**
     * 基于给出的根目录及路径列表生成一个请求 native 的json对象
     * @param resRoot 资源解压根目录
     * @param resPaths 资源路径表
     * @return 生成的请求资源json对象 或 null
     */
    public static JSONObject loadNativeCfgJson(File resRoot, String[] resPaths) {

        // JSON and I/O failures, including the argument checks below, are logged and turned into a
        // null result.
        try {
            return _loadNativeCfgJson(resRoot, resPaths);
        } catch (JSONException e) {
            Logger.e("lanvatia", "_loadNativeCfgJson(): JSONException " + e.getMessage());
            return null;
        } catch (IOException e) {
            Logger.e("lanvatia", "_loadNativeCfgJson(): IOException " + e.getMessage());
            return null;
        }
    }

    /**
     * {@link AssetExtractor#loadNativeCfgJson(File, String[])}
     */
    private static JSONObject _loadNativeCfgJson(File resRoot, String[] resPaths) throws JSONException, IOException {
        // These checks throw IOException only so that loadNativeCfgJson can map them to null.
        if (resRoot == null) {
            throw new IOException("'resRoot' is null");
        }
        if (!resRoot.isDirectory()) {
            throw new IOException("'resRoot' not a dir: " + resRoot.toString());
        }
        if (resPaths == null) {
            throw new IOException("'resNames' is null");
        }

        JSONObject nativeCfg = new JSONObject();
        // The "enable" key is always set, so an input with no usable conf.xml still yields
        // {"enable":1}.
        nativeCfg.put("enable", 1);
        // Each entry is trimmed and resolved under resRoot; null or blank entries, non-directories
        // and unlistable folders are skipped.
        for(String resName : resPaths) {
            if (null == resName) {
                continue;
            }
            resName = resName.trim();
            if (resName.isEmpty()) {
                continue;
            }

            File item = new File(resRoot, resName);
            if (!item.isDirectory()) {
                continue;
            }

            File[] confs = item.listFiles();
            if (null == confs) {
                continue;
            }

            for (int i = 0; i < confs.length; ++i) {
                // The match is on the end of the full path, so a file such as "xconf.xml" also
                // qualifies, and a folder may contribute several files.
                if (confs[i].getAbsolutePath().endsWith("conf.xml")) {
                    File confXmlPath = confs[i];
                    String coreKey = null;
                    String resDirKey = null;
                    String lmKey = null;

                    // if unable to parse it, no dependent configuration will be generated
                    try {
                        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                        builderFactory.setExpandEntityReferences(false);
                        // block external entities where the parser supports these features
                        try {
                            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException ignored) {
                        }
                        DocumentBuilder builder;
                        builder = builderFactory.newDocumentBuilder();
                        Document documentNode = builder.parse(confXmlPath);
                        // The document's root element's name becomes the key in the result, and
                        // its direct children named bin and lm give the resource and lm paths.
                        Node rootNode = documentNode.getDocumentElement();
                        if (rootNode != null) {
                            coreKey = rootNode.getNodeName();
                            NodeList nodes = rootNode.getChildNodes();
                            if (nodes != null) {
                                for (int j = 0; j < nodes.getLength(); ++j) {
                                    Node node = nodes.item(j);
                                    if (node != null) {
                                        // Only direct children of the root are examined. If "bin"
                                        // or "lm" appears more than once, the last one wins, and
                                        // its text is used untrimmed.
                                        if (node.getNodeName().equals("bin")) {
                                            resDirKey = node.getTextContent();
                                        } else if (node.getNodeName().equals("lm")) {
                                            lmKey = node.getTextContent();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (ParserConfigurationException e) {
                        Logger.e("lanvatia", "xml parse: " + e.getMessage());
                    } catch (SAXException e) {
                        Logger.e("lanvatia", "xml parse: " + e.getMessage());
                    } catch (IOException e) {
                        Logger.e("lanvatia", "xml parse: " + e.getMessage());
                    }

                    // A file that failed to parse, or that has no root element, leaves coreKey
                    // null and adds nothing to the result.
                    if (coreKey != null) {
                        JSONObject aiEngine = new JSONObject();

                        if (resDirKey != null) {
                            // The path is joined to the resource folder's absolute path. For
                            // folder /r/x, "/a.bin" and "a.bin" both give /r/x/a.bin.
                            if (resDirKey.startsWith("/")) {
                                aiEngine.put("resDirPath", item.getAbsolutePath() + resDirKey);
                            } else {
                                aiEngine.put("resDirPath", item.getAbsolutePath() + File.separator + resDirKey);
                            }
                        }

                        if (lmKey != null) {
                            if (lmKey.startsWith("/")) {
                                aiEngine.put("reslm", item.getAbsolutePath() + lmKey);
                            } else {
                                aiEngine.put("reslm", item.getAbsolutePath() + File.separator + lmKey);
                            }
                        }

                        // JSONObject.put replaces existing keys, so a later conf.xml with the same
                        // root element name overrides an earlier one.
                        nativeCfg.put(coreKey, aiEngine);
                    }
                }
            }
        }
        return nativeCfg;
    }


    /**
     * Callers receive progress values from 0.0 to 1.0.
     */
    public interface ProgressListener {
        /**
         * @param progress [0.0, 1.0]
         */
        void onProgress(float progress);
    }
}
