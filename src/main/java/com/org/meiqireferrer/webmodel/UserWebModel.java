/*
 * Sends user-account requests through ApiClient, either as Params or as JSON bodies. The bodies
 * are serialized with Gson from the small holder classes ChangePhone and GetCode, or from
 * hand-built maps. Most methods relay the decoded reply straight to the listener. updatePersonInfo
 * also runs a SimpleHUD overlay around its request. getAnonymousUser parses the reply itself,
 * marks the user's role and replaces the "loginUser" entry in the application cache before
 * notifying the listener. The boolean second argument differs per call: it is false for
 * getAnonymousUser, checkInviteCode, sendInviteCode and getAppEntryStatus, and true for the rest.
 */
package com.org.meiqireferrer.webmodel;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.ApplyEntryLog;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.ApiClient.RequestType;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

public class UserWebModel {
	/**
	 * Used for requests, for resource string lookup and as the HUD's host.
	 */
	private Activity context;

	public UserWebModel(Activity context) {
		this.context = context;
	}

	/**
	 * Shows a loading HUD, with text taken from a string resource, before the PATCH to "user"
	 * starts. The reply handler below closes it.
	 */
	public void updatePersonInfo(Params params,
			final CustomListener<Result> listener) {
		SimpleHUD.showLoadingMessage(context,
				context.getString(R.string.pull_to_refresh_footer_refreshing_label), true);
		ApiClient.getInstance().request(context, true, RequestType.PATCH,
				"user", params, new InvokeListener<Result>() {
					@Override
					public void onComplete(Result data) {
						// The listener runs before the HUD is dismissed, and it runs even when
						// data is null.
						listener.onSuccess(data);
						SimpleHUD.dismiss();
						// A non-null result whose status code is anything but 200 gets its message
						// shown after dismissal. A null result leaves no HUD at all.
						if (data != null && data.getStatusCode() != 200) {
							SimpleHUD.showInfoMessage(context,data.getMessage());
						} 
					}
				});
	}

	/**
	 * msg is never set here, so it stays null. Gson leaves null fields out by default, so the body
	 * carries only phone and type.
	 */
	public void getCode(String phone, int type,
			final CustomListener<Result1> listener) {
		GetCode getCode = new GetCode();
		getCode.setPhone(phone);
		getCode.setType(type);
		String entity=new Gson().toJson(getCode);
		ApiClient.getInstance().requestByEntity(context, true, RequestType.POST,
				"user/code",entity,
				new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Reuses the ChangePhone holder, so this body has the same keys (type, phone, code) as the one
	 * changePhone sends.
	 */
	public void checkCode(String phone, int type, String code,
			final CustomListener<Result1> listener) {
		ChangePhone changePhone = new ChangePhone();
		changePhone.setPhone(phone);
		changePhone.setType(type);
		changePhone.setCode(code);
		ApiClient.getInstance().requestByEntity(context, true, RequestType.POST,
				"user/code/check", new Gson().toJson(changePhone),
				new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * The phone is concatenated into the path "user/{phone}/check" as it is given.
	 */
	public void checkPhone(String phone, final CustomListener<Result1> listener) {
		ApiClient.getInstance().request(context, true, RequestType.GET,
				"user/" + phone + "/check", new Params(),
				new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}
	
	/**
	 * Identical to checkPhone except that the path ends in "check1".
	 */
	public void checkPhone1(String phone, final CustomListener<Result1> listener) {
		ApiClient.getInstance().request(context, true, RequestType.GET,
				"user/" + phone + "/check1", new Params(),
				new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * PATCHes "user/phone" with the same JSON shape that checkCode posts.
	 */
	public void changePhone(String phone, int type, String code,
			final CustomListener<Result1> listener) {
		ChangePhone changePhone = new ChangePhone();
		changePhone.setPhone(phone);
		changePhone.setType(type);
		changePhone.setCode(code);
		ApiClient.getInstance().requestByEntity(context, true, RequestType.PATCH,
				"user/phone", new Gson().toJson(changePhone),
				new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Passes null params and asks for a String, so the User is decoded here rather than by
	 * ApiClient.
	 */
	public void getAnonymousUser(final CustomListener<User> listener) {
		ApiClient.getInstance().request(context, false, RequestType.GET,
				"user/anonymous", null, new InvokeListener<String>() {
					@Override
					public void onComplete(String data) {
						// A blank, unparsable or id-less response calls the listener with null.
						if (StringUtil.isNotBlank(data)) {
							User user = JsonUtil.json2object(
									data,
									new TypeToken<User>() {
									});
							// Only a decoded user with a non-null id is accepted. Its role is
							// overwritten with "anonymous_user" before it is cached.
							if (user != null && user.getUserId() != null) {
								user.setUserRole("anonymous_user");
								// The old "loginUser" entry is cleared and this user stored under
								// the same key before onSuccess runs, so the listener sees the new
								// cached user.
								MyApplication.getInstance().getCacheService()
										.clear("loginUser");
								MyApplication.getInstance()
										.getCacheService()
										.set("loginUser",
												user);
								listener.onSuccess(user);
							} else {
								listener.onSuccess(null);
							}
						} else {
							listener.onSuccess(null);
						}
					}
				});
	}

	/**
	 * Sends no parameters and passes the reply on as a raw string.
	 */
	public void getUserCenter(final CustomListener<String> listener) {
		ApiClient.getInstance().request(context, true, RequestType.GET,
				"user/userCenter", null, new InvokeListener<String>() {
					@Override
					public void onComplete(String data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Posts the code as a form parameter. The decoded Result1 goes straight to the listener.
	 */
	public void checkInviteCode(String code,
			final CustomListener<Result1> listener) {
		Params params = new Params();
		params.put("code", code);
		ApiClient.getInstance().request(context,false, RequestType.POST,
				"user/inviteCode/check", params, new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * The phone becomes a path segment under "inviteCode/", with no "user/" prefix and null
	 * params.
	 */
	public void sendInviteCode(String phone,
			final CustomListener<Result1> listener) {
		ApiClient.getInstance().request(context,false, RequestType.POST,
				"inviteCode/" + phone, null, new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}
	/**
	 * msg is set only when not blank, so a null, empty or whitespace msg stays null and is left
	 * out of the body, which then has just phone and type.
	 */
	public void sendSMS(String phone, int type,String msg,
			final CustomListener<Result1> listener) {
		GetCode check=new GetCode();
		check.setPhone(phone);
		check.setType(type);
		if(StringUtil.isNotBlank(msg)){
			check.setMsg(msg);
		}
		String entity=new Gson().toJson(check);
		ApiClient.getInstance().requestByEntity(context,true, RequestType.POST,
				"SMS/code",entity, new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}
	
	/**
	 * @param phone 手机号
	 * @param type 信息类型
	 * @param experience_hall_name 服务网点名称
	 * @param experience_hall_address 服务网点地址
	 * @param experience_hall_phone 服务网点电话
	 */
	public void sendAddressSMS(String phone, int type,String experience_hall_name,String experience_hall_address,String experience_hall_phone,
			final CustomListener<Result1> listener) {
		// The body is built from maps because the three address fields must sit in a nested
		// "param" object, which GetCode cannot express. It posts to the same "SMS/code" path as
		// sendSMS.
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("type", type);
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("experience_hall_name", experience_hall_name);
		params.put("experience_hall_address", experience_hall_address);
		params.put("experience_hall_phone", experience_hall_phone);
		map.put("param", params);
		
		String entity=new Gson().toJson(map);
		ApiClient.getInstance().requestByEntity(context,true, RequestType.POST,
				"SMS/code",entity, new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}
	
	/**
	 * Sends null params and receives an ApplyEntryLog decoded by ApiClient.
	 */
	public void getAppEntryStatus(final CustomListener<ApplyEntryLog> listener) {
		ApiClient.getInstance().request(context, false,
				RequestType.GET, "user/ApplyEntryStatus", null,
				new InvokeListener<ApplyEntryLog>() {
					@Override
					public void onComplete(ApplyEntryLog data) {
						listener.onSuccess(data);
					}
				});
	}
	
	/**
	 * Gson takes the JSON keys type, phone and code from these field names, so renaming a field
	 * changes the request body.
	 */
	class ChangePhone {
		int	type;
		String phone;
		String code;
		
		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
	
	/**
	 * Body for getCode and sendSMS. msg is the optional field, and Gson omits it when it is null.
	 */
	class GetCode{
		String phone;
		int	type;
		String msg;
		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
