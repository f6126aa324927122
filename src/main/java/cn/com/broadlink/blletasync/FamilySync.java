/*
 * Turns JSON requests, each named by an action string, into calls on the BLFamily and BLLet APIs,
 * and turns the results into response strings through ResponseHelper. dispatch picks a handler by
 * action. Each handler checks its request fields, returning the -3002 response when required ones
 * are missing, then builds the library's parameter objects and calls it. When the result's d() is
 * true, returned fields are copied into an app-body map; otherwise only result.b() is passed on,
 * and a null library result gives a null return. GetFamilyDetailInfo, AddEndpoint and the handlers
 * that write familyVersion go through the static instance field, so getInstance must have run
 * before dispatch reaches them.
 */
package cn.com.broadlink.blletasync;

import android.text.TextUtils;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyAllInfo;
import cn.com.broadlink.family.params.BLFamilyBaseInfo;
import cn.com.broadlink.family.params.BLFamilyDeviceInfo;
import cn.com.broadlink.family.params.BLFamilyInfo;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.params.BLFamilyRoomInfo;
import cn.com.broadlink.family.result.BLAllFamilyInfoResult;
import cn.com.broadlink.family.result.BLFamilyBaseInfoListResult;
import cn.com.broadlink.family.result.BLFamilyInfoResult;
import cn.com.broadlink.family.result.BLManageRoomResult;
import cn.com.broadlink.family.result.BLModuleControlResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FamilySync {
	/**
	 * Lazily created single instance; it stays null until getInstance runs, and dispatch and the
	 * static handlers read it directly.
	 */
	private static FamilySync instance		= null;
	
	/**
	 * Written only by getFamilyDetailInfo, with the requested id, before that id is passed to
	 * BLLet.Controller.f.
	 */
	private String familyId = null;
	
	/**
	 * Overwritten with the version string after each branch where d() is true in the detail,
	 * endpoint and room handlers, so it holds the last version any of them saw.
	 */
	private String familyVersion = null;
	
	private FamilySync(){
	}
	
	/**
	 * The null check and the construction both run while holding the class lock, so concurrent
	 * first calls still create only one object.
	 */
	public static FamilySync getInstance(){
		synchronized (FamilySync.class) {
			if (instance == null) {
				instance = new FamilySync();
			} 
		}
		return instance;
	}
	
	/**
	 * Matches action against exact, case-sensitive names, so action must not be null; an unmatched
	 * name falls through to the -3007 response. JSONException from building the JSON bodies is
	 * passed to the caller.
	 */
	public static String dispatch(String action,JSONObject reqObj) throws JSONException{
		if (action.equals("CreateFamily")) {
			// The null fallback means absent keys reach the library as null rather than as empty
			// strings.
			String name = reqObj.optString("name",null);
			String country = reqObj.optString("country",null);
			String province = reqObj.optString("province",null);
			String city = reqObj.optString("city",null);
			
			BLFamilyInfoResult result = BLFamily.a(name, country, province, city);
			if(result == null){
				return null;
			}
			if(result.d()){
				//拼装appbody数据
				JSONObject familyInfoObj = new JSONObject();
				JSONArray roomListArray = new JSONArray();
				
				BLFamilyInfo familyInfo = result.a();
				// The getter-to-key mapping here (h id, d name, c icon, b version, e, f, g
				// location) is repeated in ModifyFamilyInfo and getFamilyDetailInfo, so a change
				// to one should be mirrored in the others.
				familyInfoObj.put("familyId", familyInfo.h());
				familyInfoObj.put("name", familyInfo.d());
				familyInfoObj.put("icon", familyInfo.c());
				familyInfoObj.put("version", familyInfo.b());
				familyInfoObj.put("country", familyInfo.e());
				familyInfoObj.put("province", familyInfo.f());
				familyInfoObj.put("city", familyInfo.g());
				
				List<BLFamilyRoomInfo> roomList = result.e();
				// A null or empty room list still leaves an empty "roomList" array in the body, so
				// this key is always present on this path.
				if(roomList != null && (!roomList.isEmpty())){
					for (BLFamilyRoomInfo blFamilyRoomInfo : roomList) {
						JSONObject roomInfoObj = new JSONObject();
						roomInfoObj.put("roomId", blFamilyRoomInfo.a());
						roomInfoObj.put("name", blFamilyRoomInfo.b());
						roomInfoObj.put("type", blFamilyRoomInfo.c());
						
						roomListArray.put(roomInfoObj);
					}
				}
				
				HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
				appBodyMap.put("familyInfo", familyInfoObj);
				appBodyMap.put("roomList", roomListArray);
				
				return ResponseHelper.response(result.b(), appBodyMap);
			}else{
				return ResponseHelper.response(result.b());
			}
		}else if(action.equals("GetFamilyList")){
			return getFamilyList();
		}else if(action.equals("GetFamilyDetailInfo")){
			return instance.getFamilyDetailInfo(reqObj);
		}else if(action.equals("ModifyFamilyInfo")){
			// optString without a fallback gives "" for a missing key, which the equals("") test
			// rejects.
			String familyId = reqObj.optString("familyId");
			
			if(familyId == null || familyId.equals("")){
				return ResponseHelper.response(-3002);
			}
			// The object is built from the whole request, then d is called on it with the checked
			// familyId.
			BLFamilyInfo familyInfo = new BLFamilyInfo(reqObj);
			familyInfo.d(familyId);
			BLFamilyInfoResult result = BLFamily.a(familyInfo);
			if(result == null){
				return null;
			}
			if(result.d()){
				//拼装appbody数据
				JSONObject familyInfoObj = new JSONObject();
				JSONArray roomListArray = new JSONArray();
				
				// Unlike CreateFamily, this branch returns only "familyInfo" and no room list.
				BLFamilyInfo familyInfoGet = result.a();
				familyInfoObj.put("familyId", familyInfoGet.h());
				familyInfoObj.put("name", familyInfoGet.d());
				familyInfoObj.put("icon", familyInfoGet.c());
				familyInfoObj.put("version", familyInfoGet.b());
				familyInfoObj.put("country", familyInfoGet.e());
				familyInfoObj.put("province", familyInfoGet.f());
				familyInfoObj.put("city", familyInfoGet.g());
				
				HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
				appBodyMap.put("familyInfo", familyInfoObj);
				return ResponseHelper.response(result.b(), appBodyMap);
			}else{
				return ResponseHelper.response(result.b());
			}
		}else if(action.equals("DelFamily")){
			String familyId = reqObj.optString("familyId");
			// Only familyId is tested for emptiness; a request such as {"familyId":"f1"} passes
			// with version "".
			String version = reqObj.optString("version");
			
			if(familyId == null || version == null || familyId.equals("")){
				return ResponseHelper.response(-3002);
			}
			
			BLBaseResult result = BLFamily.b(familyId, version);
			if(result == null){
				return null;
			}
			//拼装appbody数据
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			// This body is built whatever d() returns, holding result.c() under "msg", unlike the
			// other actions, which drop the body when d() is false.
			appBodyMap.put("msg", result.c());
			return ResponseHelper.response(result.b(), appBodyMap);
		}else if(action.equals("DeleteEndpoint")){
			return deleteEndpoint(reqObj);
		}else if(action.equals("UpdateEndpoint")){
			return updateEndpoint(reqObj);
		}else if(action.equals("UpdateEndpointLocation")){
			return updateEndpointLocation(reqObj);
		}else if(action.equals("AddEndpoint")){
			return instance.addEndpoint(reqObj);
		}else if(action.equals("ManageRoom")){
			return manageRoom(reqObj);
		}else if(action.equals("FamilyCommonHttpRequest")){
			return commonHttpRequest(reqObj);
        }
		return ResponseHelper.response(-3007);
	}
	
	
	/**
	 * Each entry contributes only id, name and icon, read from its a() object; version and
	 * location are not included in the list.
	 */
	private static String getFamilyList() throws JSONException{
		
		BLFamilyBaseInfoListResult result = new BLFamilyBaseInfoListResult();
		
		result = BLFamily.b();
		if(result == null){
			return null;
		}
		
		if(result.d()){
			//拼装appbody数据
			JSONArray familyArray = new JSONArray();
			
			List<BLFamilyBaseInfo> familyList = result.a();
			if(familyList != null && (!familyList.isEmpty())){
				for (BLFamilyBaseInfo blFamilyBaseInfo : familyList) {
					JSONObject familyBaseObj = new JSONObject();
					familyBaseObj.put("familyId", blFamilyBaseInfo.a().h());
					familyBaseObj.put("name", blFamilyBaseInfo.a().d());
					familyBaseObj.put("icon", blFamilyBaseInfo.a().c());
					
					familyArray.put(familyBaseObj);
				}
			}
			
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			appBodyMap.put("familyList", familyArray);
			return ResponseHelper.response(result.b(), appBodyMap);
		}else{
			return ResponseHelper.response(result.b());
		}	
	}
	
	/**
	 * Records familyId and calls BLFamily.a and BLLet.Controller.f with it before fetching, so
	 * both run even when the later fetch returns null. The fetch takes a one-element id array, and
	 * only the first returned entry is used.
	 */
	private String getFamilyDetailInfo(JSONObject reqObj) throws JSONException{
		String familyId = reqObj.optString("familyId");
		if(familyId == null || familyId.equals("")){
			return ResponseHelper.response(-3002);
		}
		
		this.familyId = familyId;
		BLFamily.a(familyId);
		BLLet.Controller.f(this.familyId);
		
		String[] familyIdList = {familyId};
		BLAllFamilyInfoResult result = BLFamily.a(familyIdList);
		if(result == null){
			return null;
		}
		
		if(result.d()){
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			List<BLFamilyAllInfo> familyAllInfoList = result.a();
			// With no entries, the response carries an empty body map and no "familyInfo".
			if(familyAllInfoList == null || familyAllInfoList.isEmpty()){
				return ResponseHelper.response(result.b(), appBodyMap);
			}
			BLFamilyAllInfo familyAllInfo = familyAllInfoList.get(0);
			
			JSONObject familyInfoObj = new JSONObject();
			familyInfoObj.put("familyId", familyAllInfo.a().h());
			familyInfoObj.put("name", familyAllInfo.a().d());
			familyInfoObj.put("icon", familyAllInfo.a().c());
			familyInfoObj.put("version", familyAllInfo.a().b());
			familyInfoObj.put("country", familyAllInfo.a().e());
			familyInfoObj.put("province", familyAllInfo.a().f());
			familyInfoObj.put("city", familyAllInfo.a().g());
			appBodyMap.put("familyInfo", familyInfoObj);
			
			// The version is read back from the JSON just built rather than from the library
			// object.
			this.familyVersion = familyInfoObj.optString("version");
			
			List<BLFamilyRoomInfo> roomList = familyAllInfo.b();
			// Unlike CreateFamily, "roomList" is added only when at least one room exists.
			if(roomList != null && (!roomList.isEmpty())){
				JSONArray roomListArray = new JSONArray();
				for (BLFamilyRoomInfo blFamilyRoomInfo : roomList) {
					JSONObject roomInfoObj = new JSONObject();
					roomInfoObj.put("roomId", blFamilyRoomInfo.a());
					roomInfoObj.put("name", blFamilyRoomInfo.b());
					roomInfoObj.put("type", blFamilyRoomInfo.c());
					
					roomListArray.put(roomInfoObj);
				}
				
				appBodyMap.put("roomList", roomListArray);
			}
			
			List<BLFamilyModuleInfo> moduleList = familyAllInfo.c();
			List<BLFamilyDeviceInfo> deviceList = familyAllInfo.d();
			List<BLFamilyDeviceInfo> subDeviceList = familyAllInfo.e();
			// A module is skipped if EndpointTypeChecker.isEndpoint rejects its type, if it has no
			// module device entries, or if no matching device record is found. Only its first
			// module device entry is considered, and "endPointList" is added only when moduleList
			// is non-empty.
			if(moduleList != null && (!moduleList.isEmpty())){
				JSONArray moduleListArray = new JSONArray();
				for (BLFamilyModuleInfo blFamilyModuleInfo : moduleList) {
					JSONObject moduleInfoObj = new JSONObject();
					int type = blFamilyModuleInfo.i();
					if(!EndpointTypeChecker.isEndpoint(type)){
						continue;
					}
					
					List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceList = blFamilyModuleInfo.g();
					if(moduleDeviceList == null || moduleDeviceList.isEmpty()){
						continue;
					}
					
					BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = moduleDeviceList.get(0);
					String did = moduleDeviceInfo.a();
					String gatewayId = moduleDeviceInfo.b();
					String context = moduleDeviceInfo.d();
					
					// A non-empty gateway id switches the search to the sub-device list.
					List<BLFamilyDeviceInfo> deviceListSelected = deviceList;
					if(!TextUtils.isEmpty(gatewayId)){
						deviceListSelected = subDeviceList;
					}
					
					BLFamilyDeviceInfo device = findDeviceInfo(did,gatewayId,deviceListSelected);
					if(device == null){
						continue;
					}
					
					// addEndpoint decodes this cookie with ResponseHelper.decodeCookie and reads
					// the same six keys, so names and types here must stay in step with it.
					JSONObject cookieObj = new JSONObject();
					cookieObj.put("lock", device.i());
					cookieObj.put("type", device.h());
					cookieObj.put("password", device.g());
					cookieObj.put("id", device.k());
					cookieObj.put("key", device.j());
					cookieObj.put("extend", device.l());
					
					JSONObject deviceObj = new JSONObject();
					// For gateway children the two ids are swapped on output: a module entry with
					// did "A" and gateway "B" gives "did":"B", "gatewayId":"A". Putting null
					// removes the key in org.json, so direct devices carry no "gatewayId".
					deviceObj.put("did", TextUtils.isEmpty(gatewayId) ? did : gatewayId);
					deviceObj.put("gatewayId", TextUtils.isEmpty(gatewayId) ? null : did);
					deviceObj.put("pid", device.e());
					deviceObj.put("mac", device.d());
					deviceObj.put("name", device.f());
					deviceObj.put("cookie", ResponseHelper.encodeCookie(cookieObj.toString()));
					
					moduleInfoObj.put("endPointId", blFamilyModuleInfo.c());
					moduleInfoObj.put("roomId", blFamilyModuleInfo.b());
					moduleInfoObj.put("icon", blFamilyModuleInfo.e());
					moduleInfoObj.put("name", blFamilyModuleInfo.d());
					moduleInfoObj.put("order", blFamilyModuleInfo.h());
					moduleInfoObj.put("type", type);
					// Type 10 takes its context from the module's j(); every other type takes it
					// from the module device entry, mirroring how updateEndpoint and addEndpoint
					// store it.
					if(type == 10){
						moduleInfoObj.put("context", blFamilyModuleInfo.j());
					}else{
						moduleInfoObj.put("context", context);
					}
					moduleInfoObj.put("deviceInfo", deviceObj);
					
					moduleListArray.put(moduleInfoObj);
				}
				
				appBodyMap.put("endPointList", moduleListArray);
			}
			
			return ResponseHelper.response(result.b(), appBodyMap);
		}else{
			return ResponseHelper.response(result.b());
		}	
	}
	
	/**
	 * familyId, version and endPointId must all be non-empty. When d() is true, the caller's own
	 * familyInfo and endPointInfo objects are updated in place with result.e() and result.a() and
	 * sent back, so any other fields the caller sent are echoed unchanged.
	 */
	private static String deleteEndpoint(JSONObject reqObj) throws JSONException{
		JSONObject familyInfoObj = reqObj.optJSONObject("familyInfo");
		JSONObject endPointInfoObj = reqObj.optJSONObject("endPointInfo");
		if(familyInfoObj == null || endPointInfoObj == null ){
			return ResponseHelper.response(-3002);
		}
		String familyId = familyInfoObj.optString("familyId");
		String version = familyInfoObj.optString("version");
		String endpointId = endPointInfoObj.optString("endPointId");
		if(TextUtils.isEmpty(familyId) || TextUtils.isEmpty(version) || TextUtils.isEmpty(endpointId)){
			return ResponseHelper.response(-3002);
		}
		
		BLModuleControlResult result = BLFamily.a(endpointId, familyId, version);
		if(result == null){
			return null;
		}
		
		if(result.d()){
			familyInfoObj.put("version", result.e());
			endPointInfoObj.put("endPointId", result.a());
			
			instance.familyVersion = familyInfoObj.optString("version");
			
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			appBodyMap.put("familyInfo", familyInfoObj);
			appBodyMap.put("endPointInfo", endPointInfoObj);
			return ResponseHelper.response(result.b(), appBodyMap);
		}else{
			return ResponseHelper.response(result.b());
		}	
	}
	
	/**
	 * Besides deviceInfo, familyId, roomId, version, endPointId and did must be non-empty; name,
	 * icon and context may be empty, and a missing type reads as 0 through optInt.
	 */
	private static String updateEndpoint(JSONObject reqObj) throws JSONException{
		JSONObject familyInfoObj = reqObj.optJSONObject("familyInfo");
		JSONObject endPointInfoObj = reqObj.optJSONObject("endPointInfo");
		if(familyInfoObj == null || endPointInfoObj == null ){
			return ResponseHelper.response(-3002);
		}
		String familyId = familyInfoObj.optString("familyId");
		String version = familyInfoObj.optString("version");
		
		String endpointId = endPointInfoObj.optString("endPointId");
		int type = endPointInfoObj.optInt("type");
		String name = endPointInfoObj.optString("name");
		String icon = endPointInfoObj.optString("icon");
		String context = endPointInfoObj.optString("context");
		String roomId = endPointInfoObj.optString("roomId");
		JSONObject deviceInfoObj = endPointInfoObj.optJSONObject("deviceInfo");
		
		if(deviceInfoObj == null || TextUtils.isEmpty(familyId) || TextUtils.isEmpty(roomId)
				|| TextUtils.isEmpty(version) || TextUtils.isEmpty(endpointId)){
			return ResponseHelper.response(-3002);
		}
		
		String did = deviceInfoObj.optString("did");
		String gateWayId = deviceInfoObj.optString("gatewayId");
		if(TextUtils.isEmpty(did)){
			return ResponseHelper.response(-3002);
		}
		
		BLFamilyModuleInfo familyModuleInfo = new BLFamilyModuleInfo();
		familyModuleInfo.a(familyId);
		familyModuleInfo.b(roomId);
		familyModuleInfo.c(endpointId);
		familyModuleInfo.e(icon);
		familyModuleInfo.d(name);
		// b and c always get 0 here, and a gets 1 or 0 from the isEndpoint test on type.
		familyModuleInfo.b(0);
		familyModuleInfo.c(0);
		familyModuleInfo.d(type);
		familyModuleInfo.a(EndpointTypeChecker.isEndpoint(type) ? 1 : 0);
		if(type == 10){
			familyModuleInfo.f(context);
		}
		List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceList = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>();
		BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
		// This reverses the swap done in getFamilyDetailInfo: a request with "did":"B",
		// "gatewayId":"A" gives a("A") and b("B"), matching what that method read. With no gateway
		// id, the did goes to a and b gets null.
		moduleDeviceInfo.a(TextUtils.isEmpty(gateWayId) ? did : gateWayId);
		moduleDeviceInfo.b(TextUtils.isEmpty(gateWayId) ? null : did);
		if(type != 10){
			moduleDeviceInfo.c(context);
		}
		moduleDeviceList.add(moduleDeviceInfo);
		familyModuleInfo.a(moduleDeviceList);
		
		BLModuleControlResult result = BLFamily.a(familyModuleInfo, familyId, version);
		if(result == null){
			return null;
		}
		
		if(result.d()){
			familyInfoObj.put("version", result.e());
			endPointInfoObj.put("endPointId", result.a());
			
			instance.familyVersion = familyInfoObj.optString("version");
			
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			appBodyMap.put("familyInfo", familyInfoObj);
			appBodyMap.put("endPointInfo", endPointInfoObj);
			return ResponseHelper.response(result.b(), appBodyMap);
		}else{
			return ResponseHelper.response(result.b());
		}	
	}
	
	/**
	 * The target roomId comes from the separate "roomInfo" object, not from endPointInfo, and all
	 * four ids must be non-empty.
	 */
	private static String updateEndpointLocation(JSONObject reqObj) throws JSONException{
		JSONObject familyInfoObj = reqObj.optJSONObject("familyInfo");
		JSONObject endPointInfoObj = reqObj.optJSONObject("endPointInfo");
		JSONObject roomInfoObj = reqObj.optJSONObject("roomInfo");
		if(familyInfoObj == null || endPointInfoObj == null || roomInfoObj == null ){
			return ResponseHelper.response(-3002);
		}
		String familyId = familyInfoObj.optString("familyId");
		String version = familyInfoObj.optString("version");
		
		String endpointId = endPointInfoObj.optString("endPointId");
		String roomId = roomInfoObj.optString("roomId");
		
		if(TextUtils.isEmpty(familyId) || TextUtils.isEmpty(version) || TextUtils.isEmpty(endpointId) || TextUtils.isEmpty(roomId)){
			return ResponseHelper.response(-3002);
		}
		
		BLModuleControlResult result = BLFamily.b(endpointId, roomId, familyId, version);
		if(result == null){
			return null;
		}
		
		if(result.d()){
			familyInfoObj.put("version", result.e());
			endPointInfoObj.put("endPointId", result.a());
			
			instance.familyVersion = familyInfoObj.optString("version");
			
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			appBodyMap.put("familyInfo", familyInfoObj);
			appBodyMap.put("endPointInfo", endPointInfoObj);
			return ResponseHelper.response(result.b(), appBodyMap);
		}else{
			return ResponseHelper.response(result.b());
		}	
	}
	
	/**
	 * Unlike updateEndpoint, no endPointId is read and roomId is not checked for emptiness; the
	 * new id comes back from result.a().
	 */
	private String addEndpoint(JSONObject reqObj)throws JSONException{
		JSONObject familyInfoObj = reqObj.optJSONObject("familyInfo");
		JSONObject endPointInfoObj = reqObj.optJSONObject("endPointInfo");
		JSONObject roomInfoObj = reqObj.optJSONObject("roomInfo");
		if(familyInfoObj == null || endPointInfoObj == null || roomInfoObj == null ){
			return ResponseHelper.response(-3002);
		}
		String familyId = familyInfoObj.optString("familyId");
		String version = familyInfoObj.optString("version");
		if(TextUtils.isEmpty(familyId) || TextUtils.isEmpty(version)){
			return ResponseHelper.response(-3002);
		}
		
		BLFamilyInfo familyInfo = new BLFamilyInfo();
		familyInfo.d(familyId);
		familyInfo.a(version);
		
		String roomId =roomInfoObj.optString("roomId");
		
		int type = endPointInfoObj.optInt("type");
		String name = endPointInfoObj.optString("name");
		String icon = endPointInfoObj.optString("icon");
		String context = endPointInfoObj.optString("context");
		JSONObject deviceInfoObj = endPointInfoObj.optJSONObject("deviceInfo");
		if(deviceInfoObj == null){
			return ResponseHelper.response(-3002);
		}
		
		String did = deviceInfoObj.optString("did");
		String pid = deviceInfoObj.optString("pid");
		String gateWayId = deviceInfoObj.optString("gatewayId");
		String mac = deviceInfoObj.optString("mac");
		String dName = deviceInfoObj.optString("name");
		String cookie = deviceInfoObj.optString("cookie");
		
		// Defaults used for the device record when the cookie block does not replace them.
		boolean lock = false;
		int id = 0;
		String key = null;
		long password = 0;
		int devType = 0;
		String extend = null;
		if(cookie != null){
			// The decoded cookie must parse as a JSON object, or the JSONException propagates out
			// of dispatch.
			cookie = ResponseHelper.decodeCookie(cookie);
			JSONObject cookieObj = new JSONObject(cookie);
			id = cookieObj.optInt("id");
			key = cookieObj.optString("key");
			password = cookieObj.optLong("password");
			lock = cookieObj.optBoolean("lock");
			devType = cookieObj.optInt("type");
			extend = cookieObj.optString("extend");
			
			// Only for devices with no gateway id. BLLet.Controller.a(did) is called up to five
			// times, stopping at the first result whose d() is true and replacing key and id with
			// its e() and a(). If all five attempts fail, the -3118 response is returned and
			// nothing is added.
			if(TextUtils.isEmpty(gateWayId)){
				//重连设备，存储数据
				BLPairResult pairResult = null;
				for (int i = 0; i < 5; i++) {
					pairResult = BLLet.Controller.a(did);
					if(pairResult.d()){
						key = pairResult.e();
						id = pairResult.a();
						break;
					}else{
						// Each failed attempt passes a message naming the did to BLCommonTools.g
						// before the next try.
						BLCommonTools.g("Pair failed device : " + did);
					}
				}
				if(pairResult == null || !pairResult.d()){
					return ResponseHelper.response(-3118);
				}
			}
		}
		
		BLFamilyModuleInfo familyModuleInfo = new BLFamilyModuleInfo();
		familyModuleInfo.a(familyId);
		familyModuleInfo.b(roomId);
		familyModuleInfo.e(icon);
		familyModuleInfo.d(name);
		familyModuleInfo.c(0);
		familyModuleInfo.d(type);
		familyModuleInfo.a(EndpointTypeChecker.isEndpoint(type) ? 1 : 0);
		if(type == 10){
			familyModuleInfo.f(context);
		}
		List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceList = new ArrayList<BLFamilyModuleInfo.ModuleDeviceInfo>();
		BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
		moduleDeviceInfo.a(TextUtils.isEmpty(gateWayId) ? did : gateWayId);
		moduleDeviceInfo.b(TextUtils.isEmpty(gateWayId) ? null : did);
		if(type != 10){
			moduleDeviceInfo.c(context);
		}
		moduleDeviceList.add(moduleDeviceInfo);
		familyModuleInfo.a(moduleDeviceList);
		
		BLFamilyDeviceInfo familyDeviceInfo = new BLFamilyDeviceInfo();
		// The device record is filled only when familyModuleInfo.f() is 1 and isMirrorDevice
		// rejects the type; otherwise an empty BLFamilyDeviceInfo is passed on.
		if((familyModuleInfo.f() == 1) && !isMirrorDevice(type)){
			familyDeviceInfo.a(familyId);
			familyDeviceInfo.b(roomId);
			familyDeviceInfo.c(TextUtils.isEmpty(gateWayId) ? did : gateWayId);
			familyDeviceInfo.d(TextUtils.isEmpty(gateWayId) ? null : did);
			familyDeviceInfo.e(mac);
			// The long password is narrowed to int, keeping the low 32 bits: 4294967297 becomes 1.
			familyDeviceInfo.a((int)password);
			familyDeviceInfo.f(pid);
			familyDeviceInfo.g(dName);
			familyDeviceInfo.b(devType);
			familyDeviceInfo.a(lock);
			familyDeviceInfo.h(key);
			familyDeviceInfo.c(id);
			familyDeviceInfo.i(extend);
		}
		
		// The device record goes in the third argument for direct devices and in the fourth for
		// gateway children; the other slot is null.
		BLModuleControlResult result = BLFamily.a(familyModuleInfo, familyInfo, 
				(TextUtils.isEmpty(gateWayId) ? familyDeviceInfo : null),(TextUtils.isEmpty(gateWayId) ? null : familyDeviceInfo));
		if(result == null){
			return null;
		}
		
		if(result.d()){
			familyInfoObj.put("version", result.e());
			endPointInfoObj.put("endPointId", result.a());
			
			// Same version bookkeeping as the static handlers, but through this, because
			// addEndpoint runs on the instance.
			this.familyVersion = familyInfoObj.optString("version");
			
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			appBodyMap.put("familyInfo", familyInfoObj);
			appBodyMap.put("endPointInfo", endPointInfoObj);
			return ResponseHelper.response(result.b(), appBodyMap);
		}else{
			return ResponseHelper.response(result.b());
		}	
	}
	
	/**
	 * The request's "action" string is set on a single room and sent as a one-element list. The
	 * new version comes from result.a() here, not from e() as in the endpoint handlers.
	 */
	private static String manageRoom(JSONObject reqObj) throws JSONException{
		JSONObject familyInfoObj = reqObj.optJSONObject("familyInfo");
		JSONObject roomInfoObj = reqObj.optJSONObject("roomInfo");
		String action = reqObj.optString("action",null);
		if(familyInfoObj == null || roomInfoObj == null ||TextUtils.isEmpty(action)){
			return ResponseHelper.response(-3002);
		}
		String familyId = familyInfoObj.optString("familyId");
		String version = familyInfoObj.optString("version");
		if(TextUtils.isEmpty(familyId) || TextUtils.isEmpty(version)){
			return ResponseHelper.response(-3002);
		}
		
		BLFamilyRoomInfo roomInfo = new BLFamilyRoomInfo();
		roomInfo.a(roomInfoObj.optInt("type"));
		roomInfo.c(roomInfoObj.optString("name",null));
		roomInfo.b(roomInfoObj.optString("roomId",null));
		roomInfo.d(action);
		List<BLFamilyRoomInfo> roomList = new ArrayList<BLFamilyRoomInfo>();
		roomList.add(roomInfo);
		
		BLManageRoomResult result = BLFamily.a(familyId, version, roomList);
		if(result == null){
			return null;
		}
		
		if(result.d()){
			familyInfoObj.put("version", result.a());
			instance.familyVersion = familyInfoObj.optString("version");
			HashMap<String, Object> appBodyMap = new HashMap<String,Object>();
			appBodyMap.put("familyInfo", familyInfoObj);
			return ResponseHelper.response(result.b(), appBodyMap);
		}else{
			return ResponseHelper.response(result.b());
		}	
	}
	
	/**
	 * Each header value is flattened with toString, so a nested object arrives as its JSON text,
	 * and the body is sent serialized. The library's string is returned as is, without
	 * ResponseHelper wrapping.
	 */
	private static String commonHttpRequest(JSONObject reqObj) throws JSONException{
		JSONObject head = reqObj.optJSONObject("head");
		JSONObject body = reqObj.optJSONObject("body");
		String urlPath = reqObj.optString("urlPath",null);
		if(head == null || body==null ||TextUtils.isEmpty(urlPath)){
			return ResponseHelper.response(-3002);
		}
		
		Map<String, String> headMap = new HashMap<String, String>();
		Iterator iterator = head.keys();
		while (iterator.hasNext()) {
			String key = iterator.next().toString();
			String value = head.get(key).toString();
			headMap.put(key, value);
		}
		return BLFamily.a(urlPath, headMap, body.toString());
	}
	
	/**
	 * Returns the first matching entry, or null. Direct devices match on b() equal to did alone;
	 * gateway children also need c() equal to gatewayId.
	 */
	private static BLFamilyDeviceInfo findDeviceInfo(String did,String gatewayId, List<BLFamilyDeviceInfo> deviceList){
		
		if(deviceList == null || deviceList.isEmpty()){
			return null;
		}
		for (BLFamilyDeviceInfo device : deviceList) {
			String did1 = device.b();
			String did2 = device.c();
			if((TextUtils.isEmpty(gatewayId)) && did1.equals(did)){
				return device;
			}else if((!TextUtils.isEmpty(gatewayId)) && did1.equals(did) 
					&& did2.equals(gatewayId)){
				return device;
			}
		}
		return null;
	}
	
	/**
	 * True for types 10, 11, 12 and 14 through 25; 13 and every other value give false, so for
	 * type 13 addEndpoint can still fill the device record.
	 */
	private boolean isMirrorDevice(int type){
		if (type == 10 || type ==11 || type ==12 || type == 14 || type == 15 || type ==16 || type == 17
				|| type ==18 || type == 19 || type == 20 
				|| type == 21 || type ==22 || type == 23
				|| type == 24 || type == 25) {
			return true;
		} else {
			return false;
		}
	}
	
}
