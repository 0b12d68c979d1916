/*
 * Reads the number and display name from every row of the contacts data table and returns a map
 * from name to mobile number. Each number is trimmed and stripped of "+86" and spaces. Rows whose
 * name equals that number are skipped, and only numbers matching the mobile pattern are kept. The
 * map is keyed by name, so a later row for the same name replaces an earlier one.
 */
package com.v1.haowai.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取手机联系人的信息，在这里，我们需要获取的有：联系人名，联系人手机号
 *  
 */
public class ContactUtil {
	/**
	 * 获取库Phon表字段
	 **/
	private String[] projection = { Phone.NUMBER, Phone.DISPLAY_NAME };

	/**
	 * 得到手机通讯录联系人信息
	 **/
	public HashMap<String, String> getContact(Context context) {
		Uri uri = Data.CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();
		// If the query returns null, the empty map is returned.
		Cursor phoneCursor = resolver.query(uri, projection, null, null, null);
		HashMap<String, String> contactMap = new HashMap<String, String>();
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNum = null;
				String contactName = null;
				// 获取手机号
				if (phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.NUMBER)) != null) {
					phoneNum = phoneCursor.getString(phoneCursor
							.getColumnIndex(Phone.NUMBER));
				}
				// 获取联系人名字
				if (phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.DISPLAY_NAME)) != null) {
					contactName = phoneCursor.getString(phoneCursor
							.getColumnIndex(Phone.DISPLAY_NAME));
				}
				// 只有当手机号码和联系人同时存在才加入
				if (phoneNum != null && contactName != null) {
					//格式化手机号码，名字如果是手机号也没用
					phoneNum = formatNum(phoneNum);
					
					// Example: a contact named "13812345678" with number "+86 138 1234 5678"
					// formats to the same string and is skipped.
					if(phoneNum.equals(contactName)){
						continue;
					}
					if(checkPhoneNum(phoneNum)){
						contactMap.put(contactName, phoneNum);	
					}
				}
			}
			phoneCursor.close();
			return contactMap;
		} else {
			return contactMap;
		}
	}
	/**
	 * 验证手机号
	 * @param phoneNo
	 * @return
	 */
    private boolean checkPhoneNum(String phoneNo){
    	// Matches exactly 11 digits beginning with 1, e.g. "13812345678". Anything with a letter,
    	// a dash or an extra digit fails.
    	String regex = "^((1[0-9][0-9])|(1[0-9][^4,\\D])|(1[0-9][0,5-9]))\\d{8}$" ;
    	Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(formatNum(phoneNo));
        return m.matches();
    }
    
	/**
	 * 格式化手机号码
	 * @param phoneNo
	 * @return
	 */
    private String formatNum(String phoneNo){
    	//去掉首尾空格
    	phoneNo = phoneNo.trim();
    	//去掉+86和空字符串
    	phoneNo = phoneNo.replace("+86", "").replaceAll(" ", "");
    	return phoneNo;
    }
}
