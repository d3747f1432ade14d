/*
 * Bridges the H5 page's own encryption requests to the app's session-key crypto. To encrypt, it
 * compresses the text, encrypts it with the current session key from CryptoHelper and
 * Base64-encodes it. The result goes back in an EncryInfor together with the HTTP key and a zip
 * flag of 1. To decrypt, it parses a JSON request, Base64-decodes and decrypts its data with the
 * session key, then decompresses it or builds a string from the bytes, depending on the request's
 * zip flag. Failures along either path come back as null, and one lazily created instance is
 * shared until release clears it.
 */
package com.melmetec.tchat.html5;

import android.text.TextUtils;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.controller.CryptoHelper;
import com.melmetec.tchat.http.bean.AuthorHeader;
import com.melmetec.tchat.message.html5.DecryInfor;
import com.melmetec.tchat.message.html5.DecryRequestInfor;
import com.melmetec.tchat.message.html5.EncryInfor;
import com.melmetec.tchat.util.Base64Util;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.util.WiZipUtil;

/**
 * 专门用于处理H5中心加密系统的类。（自定义加密系统）
 */
public class Html5CryptosystemController {
	
	/**
	 * Shared instance, created by the first getInstance call and set back to null by release.
	 */
	public static Html5CryptosystemController instance = null;
	
	/**
	 * Creates the instance on first use and returns that same one until release is called.
	 */
	public static Html5CryptosystemController getInstance(){
		
		if(instance == null){
			instance = new Html5CryptosystemController();
		}
		
		return instance;
	}
	
	private Html5CryptosystemController(){
		
		
	}
	
	/**
	 * 加密数据，用于响应H5的加密请求
	 * 
	 * zip：1-压缩
		key：http请求key
		data：加密后的数据，格式：base64 
	 * @param srcData
	 * @return
	 */
	public EncryInfor encryptData(String srcData){
		
		// Null or empty input returns null, which is also what any failure inside getEncryptData
		// returns, so callers cannot tell the two cases apart.
		if(TextUtils.isEmpty(srcData)){
			
			Logger.debug("WebViewClient", "Html5CryptosystemController-->encryptData-->srcData is null,srcData = " + srcData);
			return null;
		}
		
		EncryInfor encryInfor = new EncryInfor();
		
		// The HTTP key from AuthorHeader is sent along with the ciphertext so the page receives
		// both together.
		String hppKey = AuthorHeader.getHttpKey();
		
		String encryResult =  getEncryptData(srcData);
		
		if(TextUtils.isEmpty(encryResult)){
			
			return null;
		}
		
		// Zip is fixed at 1 because getEncryptData always compresses before it encrypts.
		encryInfor.setZip(1);
		encryInfor.setKey(hppKey);
		encryInfor.setEncryptData(encryResult);
		
		return encryInfor;
	}
	
	/**
	 * 先进行压缩，再进行加密。
	 * @param srcData
	 * @return
	 */
	private String getEncryptData(String srcData){
		
		byte[] zipByte = null;
		
		try {
			
			// Compression runs on the plaintext before encryption; any exception here ends the
			// whole call with null.
			zipByte = WiZipUtil.compress(srcData);
		} catch (Exception e) {
			
			return null;
		}
		
		String sessionKey = CryptoHelper.getInstance().getSessionKey();
		
		// Without a session key nothing is encrypted and null is returned, so plaintext never goes
		// back in place of ciphertext.
		if(TextUtils.isEmpty(sessionKey)){
			
			return null;
		}
		
		byte[] encryptData = CryptoHelper.getInstance().encryptData(sessionKey, zipByte);
		
		if(encryptData == null){
			
			return null;
		}
		
		// The ciphertext bytes are Base64-encoded so they can travel to the page as a string.
		return Base64Util.encode(encryptData);
	}
	
	/**
	 * 响应H5对数据进行解密的请求
	 * @param data
	 * @return
	 */
	public DecryInfor decryptData(String data) {
		
		// JSON that cannot be parsed into a DecryRequestInfor gives null, and the call returns
		// null.
		DecryRequestInfor requestInfor = (DecryRequestInfor) WiJsonTools.json2BeanObject(data, DecryRequestInfor.class);
		
		if(requestInfor == null){
			return null;
		}
		
		byte[] decryByte = getDecryptData(requestInfor);
		
		// Empty decrypted bytes count as failure, the same as null.
		if(decryByte == null || decryByte.length <= 0){
			return null;
		}
		
		//此处有可能出现解压失败的情况。
		String decryResult = getUnZipData(requestInfor.getZip(), decryByte);

		// A failed decompression gives null from getUnZipData, and an empty result is rejected as
		// well.
		if(TextUtils.isEmpty(decryResult)){
			return null;
		}
		
		DecryInfor decryInfor = new DecryInfor();
		
		decryInfor.setDecryptData(decryResult);
		
		return decryInfor;
	}
	
	/**
	 * 当需要解压时，数据必须是字节流，所以不能采用转换为String的形式解压，必须直接解压为String
	 * 
	 * @param zip
	 * @param decryData
	 * @return
	 */
	protected String getUnZipData(int zip,byte[] decryData){
		
		String decryResult = "";
		
		// Only a zip flag of 1 triggers decompression; any other value, such as 0, treats the
		// bytes as uncompressed text.
		if(zip == 1){
			
			try {
				
				decryResult = WiZipUtil.decompress(decryData);
				
			} catch (Exception e) {
				
				// Null tells decryptData that decompression failed.
				decryResult = null;
			}
		}else{
			
			// The bytes are turned into a string with the platform default charset.
			decryResult = new String(decryData);
		}
		
		return decryResult;
	}
	
	
	/**
	 * 如果解密失败，此数据格式将为空！没有会话密钥时返回未解密的数据。
	 * @param requestInfor
	 * @return
	 */
	private byte[] getDecryptData(DecryRequestInfor requestInfor){
		
		// The request data is Base64 text, and empty or undecodable data returns null.
		byte[] encryData = Base64Util.decode(requestInfor.getData());
		
		byte[] decryData = null;
		
		if(encryData == null || encryData.length <= 0){
			
			return decryData;
		}
		
		// Passing null selects the branch of getServerAckSessionKey that returns the plain session
		// key.
		String secKey = this.getServerAckSessionKey(null);
		
		if(TextUtils.isEmpty(secKey)){
			
			// With no session key, the decoded bytes are returned undecrypted, so the page's data
			// is handled as plain text.
			return encryData;
		}
		
		decryData = CryptoHelper.getInstance().decryptData(secKey, encryData);
		
		if(decryData == null){
			
			decryData = null;
		}
		
		return decryData;
	}
	
	
	/**
	 * An empty httpConnKey returns CryptoHelper's session key. Otherwise the key is
	 * Base64-decoded, passed to CryptoHelper.encrypt with mode 1, and the resulting bytes become
	 * the key string, or null is returned if encrypt returns null.
	 */
	private String getServerAckSessionKey(String httpConnKey){
		
		String serverAckSessionKey = null;
		
		CryptoHelper cryptoHelper = CryptoHelper.getInstance();
		
		if (TextUtils.isEmpty(httpConnKey)) {
			
			serverAckSessionKey = cryptoHelper.getSessionKey();
		} else {
			byte[] httpConnKeyBytes = Base64Util.decode(httpConnKey);
			byte[] curNotifySecKey = cryptoHelper
					.encrypt(1, httpConnKeyBytes);
			if (curNotifySecKey == null) {
				return null;
			}
			String httpConnSecKeyStr = new String(curNotifySecKey);
			serverAckSessionKey = httpConnSecKeyStr;
		}
		
		return serverAckSessionKey;
	}
	
	/**
	 * Drops the shared instance so the next getInstance call creates a fresh one.
	 */
	public static void release(){
		
		instance = null;
	}
	
	
	
	
}
