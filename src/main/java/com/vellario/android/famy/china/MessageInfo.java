/*
 * A message record for sender, recipient, location and link details. Every field starts at zero or
 * an empty string, so none is null until it is assigned.
 */
package com.vellario.android.famy.china;

class MessageInfo
{
	String Message = "";
	int MessageType = 0;	//메시지 구분, MessageType
	int GroupSn = 0;
	int Usn = 0;
	int ToUsn = 0;
	String Name = "";
	String ToName = "";
	String Phone = "";
	String ToPhone = "";
	String MessageNotify = "";
	long RegDate = 0;
	String ImgName = "";
	String AttachName = "";
	double Latitude = 0;
	double Longitude = 0;
	float Accuracy = 0;
	String LocationCrypto = "";
	long LocationDate = 0;
	int Mode = 0;
	String MessageResponse = "";
	String Link = "";
	String LinkName = "";
}
