/*
 * Turns data into MD5 hex digests, JPEG bytes, hyphen-free random UUIDs and JPEG files. The
 * methods are static and independent, with no shared state. Both MD5 methods format each digest
 * byte as two lowercase hex digits and return an empty string when the digest cannot be produced.
 */
package cn.calsatec.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class JavaDataTransform {
    
    /**
     * 字符串md5加密方法
     */

    public static String md5Encrypt(String byteStr) {
        // The text is encoded with the platform default charset before hashing.
        try {
            // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 输入的字符串转换成字节数组
            messageDigest.update(byteStr.getBytes());
            // 转换并返回结果，也是字节数组，包含16个元素
            byte[] byteArray = messageDigest.digest();
            // 字符数组转换成字符串返回
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xff turns the signed byte into 0–255. Values below 16 get a
                // leading zero so that every byte gives two digits; for example, 0x0a becomes
                // "0a", and the result is always 32 characters.
                int tmp = byteArray[i] & 0xff;
                String hexStr;
                if (tmp < 16) {
                    hexStr = "0" + Integer.toHexString(tmp);
                } else {
                    hexStr = Integer.toHexString(tmp);
                }
                sb.append(hexStr);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        
        // Reached only if MD5 is unavailable.
        return "";
    }

    /**
     * 计算输入流内容的md5
     * @param stream
     * @return md5字符串
     */
    public static String md5Encrypt(InputStream stream) {
        // 缓存区
        byte[] buffer = new byte[8192];
        try {
            // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 使用指定byte数组更新摘要。
            int read = 0;
            // Feeds the digest in chunks of up to 8192 bytes, so large inputs are never held whole
            // in memory; read returns -1 at the end.
            while ((read = stream.read(buffer))!= -1){
                messageDigest.update(buffer, 0, read);
            }
            // The stream is closed here after a full read, so the caller gets it back consumed and
            // closed.
            stream.close();
            byte[] byteArray = messageDigest.digest();
            // 字符数组转换成字符串返回
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < byteArray.length; i++) {
                int tmp = byteArray[i] & 0xff;
                String hexStr;
                if (tmp < 16) {
                    hexStr = "0" + Integer.toHexString(tmp);
                } else {
                    hexStr = Integer.toHexString(tmp);
                }
                sb.append(hexStr);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
    }
    /**
     * 将bitmap转换为byte[]
     * @param bitmap
     */
    public static byte[] convertBitmapToByte(Bitmap bitmap){

        if (bitmap != null && !bitmap.isRecycled()) {
            //将Bitmap压缩 成JPEG编码， 加入到baos里面去
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Uses a fixed JPEG quality of 90; a null or recycled bitmap returns null instead.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            //然后从baos里创建个byte数组
            return baos.toByteArray();
        } else
            return null;

    }
    /**
     * 生成UUID
     * @return 去掉连字符的32位小写十六进制字符串
     */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		// Removing the four hyphens turns the 36-character form into 32 hex characters.
		return uuid.toString().replace("-", "");
	}

	/**
	 * 保存bitmap到文件
	 * @param bitmap 图片
	 * @param path 保存的路径
	 * @param compress_size 压缩质量
	 * @return 是否保存成功
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String path, int compress_size){

		if (path == null || bitmap == null)
			return false;

		// An existing file is deleted first so the new JPEG replaces it. The parent directory must
		// already exist, or createNewFile throws and false is returned.
		if (JavaFileUtil.isFileExisted(path)){
			JavaFileUtil.deleteFile(path);
		}
		File file = new File(path);
		try {
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, compress_size, out);
				out.flush();
			} finally {
				// Closing in finally releases the file even if flush throws; that IOException then
				// reaches the outer catch and false is returned.
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
