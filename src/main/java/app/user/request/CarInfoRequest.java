/*
 * Request body carrying four string fields, nick name, car number, tel and check number, on top of
 * the user session fields. Every value is sent as text with no checks here, so formats are left to
 * callers and the server.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CarInfoRequest extends UserSession
{
	@SerializedName("nick_name")
	private String nickName;
	@SerializedName("car_number")
	private String carNumber;
	
	@SerializedName("tel")
	private String tel;
	
	@SerializedName("check_number")
	private String checkNumber;

	public String getCarNumber()
	{
		return carNumber;
	}

	public String getCheckNumber()
	{
		return checkNumber;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getTel()
	{
		return tel;
	}

	public void setCarNumber(String carNumber)
	{
		this.carNumber = carNumber;
	}

	public void setCheckNumber(String checkNumber)
	{
		this.checkNumber = checkNumber;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}
	
	
}
