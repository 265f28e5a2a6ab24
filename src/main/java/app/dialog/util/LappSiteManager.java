/*
 * Stores parsed configurations keyed by a lapp id, validates and prunes incoming JSON, and exposes
 * the sections of whichever configuration is currently selected. loadSiteConfig checks a response
 * root, strips rejected filter, init, connector, detail, search and page entries in place, and
 * stores that root through addLapp. activateLapp then needs the initialized flag, a stored id and
 * every required section before it reports success, and its selection becomes the entry all
 * readers use. The get* accessors read from the selected entry's data object and throw when it or
 * a section is absent, while the find* methods and getMenu return null instead. One shared
 * instance is created lazily through Companion.
 */
package app.dialog.util;

import android.content.Context;
import android.text.TextUtils;

import app.util.CollectionUtilsKt;

import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LappSiteManager {

	/**
	 * Static holder whose getInstance reads lazyInstance; the static field passes null to the
	 * marker constructor.
	 */
	public static final Companion Companion = new Companion(null);
	
	/**
	 * LazyKt.lazy with no mode argument uses Kotlin's synchronized initialization, so
	 * InstanceFactory.invoke runs once, on the first getInstance call.
	 */
	private static final Lazy<LappSiteManager> lazyInstance = LazyKt.lazy(InstanceFactory.INSTANCE);
	
	/**
	 * Set by initialize or enable and cleared by reset; activateLapp refuses every id while it is
	 * false.
	 */
	private boolean initialized;
	/**
	 * Stored roots by id; the LinkedHashMap keeps insertion order, and addLapp moves a re-added id
	 * to the end of that order.
	 */
	private Map<String, LappDataItem> lappItems = new LinkedHashMap<>();
	/**
	 * Entry chosen by selectLapp; every get* and find* read goes through it, and it is null before
	 * any selection and after reset.
	 */
	private LappDataItem currentItem;
	
	/**
	 * 获取搜索器
	 */
	public final JSONObject getSearch(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		// Throws IllegalArgumentException when the key is missing or maps to a non-object, and a
		// null-pointer exception earlier if nothing is selected or site_search is absent.
		JSONObject search = getSiteSearch().optJSONObject(key);
		if (null == search) {
			throw new IllegalArgumentException("search obj error");
		}
		return search;
	}
	
	/**
	 * 获取搜索器列表
	 */
	public final JSONObject getSiteSearch() {
		JSONObject siteSearch = getSiteConfig().optJSONObject("site_search");
		// Like the other section getters, a missing or non-object section ends in
		// Intrinsics.throwNpe rather than a null return; callers that can tolerate absence use the
		// find* variants.
		if (null == siteSearch) {
			Intrinsics.throwNpe();
			throw null;
		}
		return siteSearch;
	}
	
	/**
	 * 轻应用版本
	 */
	public final String getSiteVersion() {
		// optString returns "" for a missing key and turns a non-string value into its text, so a
		// numeric site_version of 3 reads as "3".
		String siteVersion = getSiteConfig().optString("site_version");
		String str = null == siteVersion ? "" : siteVersion;
		return str;
	}
	
	/**
	 * 过滤器列表
	 */
	public final JSONObject getSiteFilter() {
		JSONObject siteFilter = getSiteConfig().optJSONObject("site_filter");
		if (null == siteFilter) {
			Intrinsics.throwNpe();
			throw null;
		}
		return siteFilter;
	}
	
	/**
	 * 获取指定过滤器
	 */
	public final JSONObject getFilter(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		JSONObject filter = getSiteFilter().optJSONObject(key);
		if (null == filter) {
			throw new IllegalArgumentException("filter obj error");
		}
		return filter;
	}
	
	/**
	 * 获取全部视图配置
	 */
	public final JSONArray getFmArray() {
		// site_fm must be a JSON array; an object stored under that key yields null here and
		// throws.
		JSONArray siteFm = getSiteConfig().optJSONArray("site_fm");
		if (null == siteFm) {
			Intrinsics.throwNpe();
			throw null;
		}
		return siteFm;
	}
	
	/**
	 * 轻应用名字
	 */
	public final String getSiteName() {
		String siteName = getSiteConfig().optString("site_name");
		String str = null == siteName ? "" : siteName;
		return str;
	}
	
	/**
	 * 轻应用的icon
	 */
	public final String getSiteIcon() {
		String siteIcon = getSiteConfig().optString("site_icon");
		String str = null == siteIcon ? "" : siteIcon;
		return str;
	}
	
	/**
	 * 轻应用描述
	 */
	public final String getSiteDesc() {
		String siteDesc = getSiteConfig().optString("site_desc");
		String str = null == siteDesc ? "" : siteDesc;
		return str;
	}
	
	/**
	 * 配置器列表
	 */
	public final JSONObject getSiteInit() {
		JSONObject siteInit = getSiteConfig().optJSONObject("site_init");
		if (null == siteInit) {
			Intrinsics.throwNpe();
			throw null;
		}
		return siteInit;
	}
	
	/**
	 * 配置集
	 */
	public final JSONObject getSiteConfig() {
		JSONObject orgObject;
		// Every throwing getter funnels through this read, so each one needs a selected entry
		// whose stored root has a data object.
		LappDataItem lappDataItem = currentItem;
		if (null != lappDataItem && (orgObject = lappDataItem.getOrgObject()) != null) {
			JSONObject optJSONObject = orgObject.optJSONObject("data");
			if (optJSONObject == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			return optJSONObject;
		} else {
			// Reached when nothing is selected, for example right after reset, as well as when the
			// root lacks data.
			Intrinsics.throwNpe();
			throw null;
		}
	}
	
	/**
	 * 内容器列表
	 */
	public final JSONObject getSiteDetail() {
		JSONObject siteDetail = getSiteConfig().optJSONObject("site_detail");
		if (null == siteDetail) {
			Intrinsics.throwNpe();
			throw null;
		}
		return siteDetail;
	}
	
	/**
	 * 连接器列表
	 */
	public final JSONObject getConnectConfig() {
		JSONObject siteConnect = getSiteConfig().optJSONObject("site_connect");
		if (null == siteConnect) {
			Intrinsics.throwNpe();
			throw null;
		}
		return siteConnect;
	}
	
	/**
	 * 获取指定内容器
	 */
	public final JSONObject getDetail(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		JSONObject detail = getSiteDetail().optJSONObject(key);
		if (null == detail) {
			throw new IllegalArgumentException("detail obj error");
		}
		return detail;
	}
	
	/**
	 * 获取指定连接器
	 */
	public final JSONObject getConnector(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		JSONObject connect = getConnectConfig().optJSONObject(key);
		if (null == connect) {
			throw new IllegalArgumentException("connect obj error");
		}
		return connect;
	}
	
	/**
	 * 获取全部页面组件配置
	 * 脚手架功能，用于视图构造
	 */
	public final ArrayList<JSONObject> getFmList() {
		ArrayList<JSONObject> arrayList = new ArrayList<>();
		// getFmArray is resolved again on every pass, so the same entry must stay selected during
		// the loop; optJSONObject yields null for an element that is not an object, and that null
		// is added as is.
		int numOfPages = getFmArray().length();
		for (int idx = 0; idx < numOfPages; idx++) {
			arrayList.add(getFmArray().optJSONObject(idx));
		}
		return arrayList;
	}
	
	/**
	 * 构建页面
	 * 供外部调用的接口
	 */
	public final ArrayList<SmallProgramFmModel> buildFmModels(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		// Java evaluates these arguments left to right, so a missing site_fm, site_connect,
		// site_search, site_detail or site_filter throws before LappPageHelper is reached.
		return LappPageHelper.instance.buildFmModels(
			context,
			getFmList(),
			getConnectConfig(),
			getSiteSearch(),
			getSiteDetail(),
			getSiteFilter()
		);
	}
	
	public final void initialize(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		// initialize and enable both only set the flag; the context is null-checked and not kept.
		initialized = true;
	}
	
	public final void reset() {
		// With the map and the selection cleared, every getter throws until a fresh loadSiteConfig
		// and activateLapp pair has run.
		initialized = false;
		currentItem = null;
		lappItems.clear();
	}
	
	public final boolean isInitialized() {
		return initialized;
	}
	
	public final void enable(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		initialized = true;
	}
	
	public final boolean hasLapp(String lappId) {
		Intrinsics.checkNotNullParameter(lappId, "lappId");
		return lappItems.containsKey(lappId);
	}
	
	public final boolean addLapp(String lappId, JSONObject jSON) {
		Intrinsics.checkNotNullParameter(lappId, "lappId");
		Intrinsics.checkNotNullParameter(jSON, "jSON");
		// Removing first sends a replaced id to the end of the LinkedHashMap order, where a plain
		// put would keep its old slot; the method returns true in every case.
		if (lappItems.containsKey(lappId)) {
			lappItems.remove(lappId);
		}
		lappItems.put(lappId, new LappDataItem(lappId, jSON));
		return true;
	}
	
	public final boolean selectLapp(String lappId) {
		Intrinsics.checkNotNullParameter(lappId, "lappId");
		// An unknown id leaves the previous selection untouched and returns false.
		LappDataItem item = lappItems.get(lappId);
		if (null == item) {
			return false;
		} else {
			currentItem = item;
			return true;
		}
	}
	
	/**
	 * 激活轻应用
	 */
	public final boolean activateLapp(String lappId) {
		// The checks run in order: non-empty id, initialized flag, stored id, then selection, and
		// a successful selectLapp has already changed currentItem before the section checks below.
		if (TextUtils.isEmpty(lappId)) {
			return false;
		} else if (!isInitialized()) {
			return false;
		} else if (!hasLapp(lappId)) {
			return false;
		} else if (!selectLapp(lappId)) {
			return false;
		} else {
			LappDataItem item = currentItem;
			// Compares the selected entry's own id with the requested one; because the map is
			// keyed by that same id, this holds after a successful select.
			if (!Intrinsics.areEqual(null != item ? (Object) item.getLappId() : (Object) null, (Object) lappId)) {
				return false;
			} else {
				// Calling each getter proves the sections exist with the right JSON types; any
				// throw is caught and gives false, while currentItem stays on this entry. For
				// example, a root without site_init can pass loadSiteConfig yet fails here,
				// because getSiteInit throws; an empty site_filter object still passes.
				try {
					getSiteDetail();
					getConnectConfig();
					getSiteInit();
					getSiteFilter();
					getSiteSearch();
					getFmArray();
					return true;
				} catch (Exception ignored) {
				}
				return false;
			}
		}
	}
	
	/**
	 * 从配置集中搜索连接器
	 */
	public final JSONObject findConnectorConfig(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		// Null-returning counterpart of getConnector: no selection, no site_connect, or no such
		// key all give null instead of an exception.
		JSONObject findSiteData = findSiteData();
		if (findSiteData != null) {
			JSONObject siteConnect = findSiteData.optJSONObject("site_connect");
			if (siteConnect != null) {
				return siteConnect.optJSONObject(key);
			}
		}
		return null;
	}
	
	/**
	 * 当前轻应用的配置集，未选中时为空
	 */
	public final JSONObject findSiteData() {
		JSONObject orgObject;
		JSONObject optJSONObject;
		LappDataItem lappDataItem = currentItem;
		// Same path as getSiteConfig, but each missing step returns null.
		if (!(null == lappDataItem || (orgObject = lappDataItem.getOrgObject()) == null ||
			(optJSONObject = orgObject.optJSONObject("data")) == null)) {
			return optJSONObject;
		}
		return null;
	}
	
	/**
	 * 从配置集中查找菜单 (data.site_menu[key])，如关于
	 */
	public final JSONObject getMenu(String key) {
		JSONObject findSiteData = findSiteData();
		// site_menu is not checked or pruned by loadSiteConfig, so the result is the stored object
		// as it is, or null.
		JSONObject siteMenu = findSiteData != null ? findSiteData.optJSONObject("site_menu") : null;
		return siteMenu != null ? siteMenu.optJSONObject(key) : null;
	}

	/**
	 * 从配置集中搜索过滤器
	 */
	public final JSONObject findFilter(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		JSONObject findSiteData = findSiteData();
		if (findSiteData != null) {
			JSONObject siteFilter = findSiteData.optJSONObject("site_filter");
			if (siteFilter != null) {
				return siteFilter.optJSONObject(key);
			}
		}
		return null;
	}
	
	/**
	 * 从配置集中查找配置器
	 */
	public final JSONObject findInit(String key) {
		Intrinsics.checkNotNullParameter(key, "key");
		JSONObject findSiteData = findSiteData();
		if (findSiteData != null) {
			JSONObject siteInit = findSiteData.optJSONObject("site_init");
			if (siteInit != null) {
				return siteInit.optJSONObject(key);
			}
		}
		return null;
	}
	
	/**
	 * Each rejection returns false before addLapp, so a failed load stores nothing and leaves the
	 * existing entries and selection alone; logger may be null, and every log call is guarded.
	 */
	public final boolean loadSiteConfig(final String lappId, final JSONObject rootObj, final LogCallback logger) {
		Intrinsics.checkNotNullParameter(lappId, "lappId");
		if (null == rootObj) {
			if (null != logger) {
				logger.log("轻应用数据异常", 5);
			}
			return false;
		}
		// A non-null message from basicErrorMessage means the root as a whole was rejected.
		String msg = SiteJsonValidator.INSTANCE.basicErrorMessage(rootObj);
		if (msg != null) {
			if (null != logger) {
				logger.log("轻应用数据异常 " + msg, 5);
			}
			return false;
		}
		// optInt yields 0 when status is missing, so a missing status fails this check too.
		if (rootObj.optInt("status") != 200) {
			if (null != logger) {
				logger.log("轻应用状态异常 status -> 200 =>", 5);
			}
			return false;
		}
		
		JSONObject jsonObject = rootObj.optJSONObject("data");
		if (jsonObject == null) {
			if (null != logger) {
				logger.log("配置出现致命错误: data -> error", 4);
			}
			return false;
		}
		JSONObject nameCheckData = rootObj.optJSONObject("data");
		// optString yields "" for a missing site_name, so TextUtils.isEmpty rejects both a missing
		// and an empty name.
		if (TextUtils.isEmpty(nameCheckData != null ? nameCheckData.optString("site_name") : null)) {
			if (null != logger) {
				logger.log("配置出现致命错误: site_name -> error", 4);
			}
			return false;
		}
		JSONObject versionCheckData = rootObj.optJSONObject("data");
		Long versionCheck = versionCheckData != null ? Long.valueOf(versionCheckData.optLong("site_version")) : null;
		if (null == versionCheck) {
			if (null != logger) {
				logger.log("配置出现致命错误: site_version -> error", 4);
			}
			return false;
		}
		JSONObject nameData = rootObj.optJSONObject("data");
		String siteName = nameData != null ? nameData.optString("site_name") : null;
		if (null != logger) {
			logger.log("轻应用名字: " + siteName, 1);
		}
		JSONObject versionData = rootObj.optJSONObject("data");
		// optInt returns 0 for a missing or non-numeric site_version, and that 0 is what gets
		// logged.
		Integer siteVersion = versionData != null ? Integer.valueOf(versionData.optInt("site_version")) : null;
		if (null != logger) {
			logger.log("轻应用版本: " + siteVersion, 1);
		}
		JSONObject filterData = rootObj.optJSONObject("data");
		// Filters are optional: a missing site_filter, or one emptied by pruning, is only logged
		// and loading continues.
		JSONObject filters = filterData != null ? filterData.optJSONObject("site_filter") : null;
		if (null == filters) {
			if (null != logger) {
				logger.log("过滤器没有数据", 4);
			}
		} else {
			// Rejected entries are removed from the same data object that addLapp later stores, so
			// the saved root holds only entries the validator accepted.
			Iterator<String> filterKeys = CollectionUtilsKt.copyIterator(filters.keys());
			while (filterKeys.hasNext()) {
				String index = filterKeys.next();
				JSONObject filter = filters.optJSONObject(index);
				String error = SiteJsonValidator.INSTANCE.filterErrorMessage(filter);
				if (null != error) {
					filters.remove(index);
					if (null != logger) {
						logger.log("过滤器 {" + index + "} 添加失败: " + error, 5);
					}
					continue;
				}
				
				if (null != logger) {
					logger.log("过滤器 {" + index + "} 添加成功", 1);
				}
			}
			if (filters.length() <= 0 && null != logger) {
				logger.log("没有可用过滤器", 4);
			}
		}
		JSONObject initData = rootObj.optJSONObject("data");
		// site_init is optional, and a missing section is not even logged.
		JSONObject inits = initData != null ? initData.optJSONObject("site_init") : null;
		if (null != inits) {
			Iterator<String> initKeys = CollectionUtilsKt.copyIterator(inits.keys());
			while (initKeys.hasNext()) {
				String index = initKeys.next();
				JSONObject init = inits.optJSONObject(index);
				String error = SiteJsonValidator.INSTANCE.initErrorMessage(init);
				if (null != error) {
					inits.remove(index);
					if (null != logger) {
						logger.log("配置器 {" + index + "} 添加失败: " + error, 5);
					}
					continue;
				}
				if (null != logger) {
					logger.log("配置器 {" + index + "} 添加成功", 1);
				}
			}
		}
		JSONObject connectData = rootObj.optJSONObject("data");
		JSONObject connects = connectData != null ? connectData.optJSONObject("site_connect") : null;
		// Connectors are required: a missing section fails here, and one pruned to nothing fails
		// below.
		if (null == connects) {
			if (null != logger) {
				logger.log("至少创建一个连接器 connect size null", 5);
			}
			return false;
		}
		Iterator<String> connectKeys = CollectionUtilsKt.copyIterator(connects.keys());
		while (connectKeys.hasNext()) {
			String index = connectKeys.next();
			JSONObject connect = connects.optJSONObject(index);
			String error = SiteJsonValidator.INSTANCE.connectErrorMessage(connect);
			if (null != error) {
				connects.remove(index);
				if (null != logger) {
					logger.log("连接器 {" + index + "} 添加失败: " + error, 5);
				}
				continue;
			}
			if (null != logger) {
				logger.log("连接器 {" + index + "} 添加成功", 1);
			}
		}
		// Example: two connectors both rejected by connectErrorMessage leave length 0, so the load
		// fails.
		if (connects.length() <= 0) {
			if (null != logger) {
				logger.log("没有可用连接器 connect size empty", 5);
			}
			return false;
		}
		JSONObject detailData = rootObj.optJSONObject("data");
		JSONObject details = detailData != null ? detailData.optJSONObject("site_detail") : null;
		// Details are required in the same two ways as connectors.
		if (null == details) {
			if (null != logger) {
				logger.log("至少创建一个内容器", 5);
			}
			return false;
		}
		Iterator<String> detailKeys = CollectionUtilsKt.copyIterator(details.keys());
		while (detailKeys.hasNext()) {
			String index = detailKeys.next();
			JSONObject detail = details.optJSONObject(index);
			String error = SiteJsonValidator.INSTANCE.detailErrorMessage(detail);
			if (null != error) {
				details.remove(index);
				if (null != logger) {
					logger.log("内容器 index[" + index + "] 添加失败: " + error, 5);
				}
				continue;
			}
			if (null != logger) {
				logger.log("内容器 index[" + index + "] 添加成功", 1);
			}
		}
		if (details.length() <= 0) {
			if (null != logger) {
				logger.log("没有可用的内容器", 5);
			}
			return false;
		}
		JSONObject searchData = rootObj.optJSONObject("data");
		JSONObject searches = searchData != null ? searchData.optJSONObject("site_search") : null;
		// Searches are optional like filters; a missing or emptied section is only logged.
		if (null == searches) {
			if (null != logger) {
				logger.log("搜索器配置异常", 5);
			}
		} else {
			Iterator<String> searchKeys = CollectionUtilsKt.copyIterator(searches.keys());
			while (searchKeys.hasNext()) {
				String index = searchKeys.next();
				JSONObject search = searches.optJSONObject(index);
				String error = SiteJsonValidator.INSTANCE.searchErrorMessage(search);
				if (null != error) {
					searches.remove(index);
					if (null != logger) {
						logger.log("搜索器 {" + index + "} 数据错误: " + error, 5);
					}
					continue;
				}
				if (null != logger) {
					logger.log("搜索器 {" + index + "} 添加成功", 1);
				}
			}
			if (searches.length() <= 0 && null != logger) {
				logger.log("没有可用搜索器", 5);
			}
		}
		JSONObject fmData = rootObj.optJSONObject("data");
		JSONArray jsonArray = fmData != null ? fmData.optJSONArray("site_fm") : null;
		// Pages are required and site_fm must be an array; an object under that key counts as
		// missing.
		if (null == jsonArray) {
			if (null != logger) {
				logger.log("至少配置一个视图页面", 4);
			}
			return false;
		}
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			// optJSONObject gives null for a non-object element, and that null is what
			// fmErrorMessage receives.
			JSONObject fmObject = jsonArray.optJSONObject(i);
			String error = SiteJsonValidator.INSTANCE.fmErrorMessage(fmObject);
			if (null != error) {
				jsonArray.remove(i);
				if (null != logger) {
					String title = fmObject != null ? fmObject.optString("fm_title") : null;
					logger.log("页面 [" + i + ' ' + (title != null ? title : "") + "] 添加错误: " + error, 5);
				}
				// 删除后后面的页面前移，回退下标以免跳过下一个页面
				i--;
				// Example: with three pages where index 1 is rejected, it is removed, i drops to 0
				// and length to 2, then i++ makes i 1, which now holds the former third page. Log
				// messages show the index after removals, so that page is logged as 1.
				length--;
				continue;
			}
			if (null != logger) {
				if (null == fmObject) {
					Intrinsics.throwNpe();
					throw null;
				}
				String title = fmObject.optString("fm_title");
				logger.log("页面 [" + i + ' ' + (title != null ? title : "") + "] 添加成功", 1);
			}
		}
		if (jsonArray.length() <= 0) {
			if (null != logger) {
				logger.log("没有可用试图页面", 4);
			}
			return false;
		}
		// addLapp replaces any earlier root with this id but does not select it; activateLapp must
		// still be called.
		addLapp(lappId, rootObj);
		return true;
	}
	
	/**
	 * 获取配置的时候，下标可能会有问题，需要判空
	 */
	public final JSONObject getFmObject(int fmIndex) {
		// optJSONObject returns null for a negative or past-the-end index, which becomes an
		// IllegalArgumentException, for example index 3 when there are three pages.
		JSONObject jsonObject = getFmArray().optJSONObject(fmIndex);
		if (jsonObject != null) {
			return jsonObject;
		}
		throw new IllegalArgumentException("fmView obj error");
	}
	
	public interface LogCallback {

		/**
		 * loadSiteConfig passes 1 for accepted entries and 4 or 5 for problems.
		 */
		void log(String text, int level);
	}
	
	/**
	 * Pairs an id with the whole response root, status included, not just its data child;
	 * getSiteConfig and findSiteData read that data child.
	 */
	public static final class LappDataItem {

		private String lappId;
		private JSONObject orgObject;
		
		public LappDataItem(String lappId, JSONObject orgObject) {
			Intrinsics.checkNotNullParameter(lappId, "lappId");
			Intrinsics.checkNotNullParameter(orgObject, "orgObject");
			this.lappId = lappId;
			this.orgObject = orgObject;
		}
		
		public final String getLappId() {
			return lappId;
		}
		
		public final JSONObject getOrgObject() {
			return orgObject;
		}
		
		@Override
		public boolean equals(Object obj) {
			// The same reference is equal at once; otherwise both the id and the root must match
			// under Intrinsics.areEqual, which treats two nulls as equal.
			if (this != obj) {
				return obj instanceof LappDataItem &&
					Intrinsics.areEqual((Object) lappId, (Object) ((LappDataItem) obj).lappId) &&
					Intrinsics.areEqual(orgObject, ((LappDataItem) obj).orgObject);
			}
			return true;
		}
		
		public int hashCode() {
			String id = lappId;
			// For an id hash h and a root hash r the result is 31 * h + r, with a null field
			// counting as 0.
			int hashCode = (id != null ? id.hashCode() : 0) * 31;
			JSONObject object = orgObject;
			return hashCode + (object != null ? object.hashCode() : 0);
		}
		
		public String toString() {
			return "LappDataItem(lappId=" + lappId + ", orgObject=" + orgObject + ")";
		}
	}

	/** The one instance, for Kotlin callers (same as Companion.getInstance()). */
	public static LappSiteManager getInstance() {
		return Companion.getInstance();
	}

	public final static class Companion {
		private Companion() {}

		/**
		 * The DefaultConstructorMarker parameter only tells this public constructor apart from the
		 * private one it calls.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final LappSiteManager getInstance() {
			// The first call triggers InstanceFactory.invoke, and later calls return the cached
			// manager.
			return LappSiteManager.lazyInstance.getValue();
		}
	}

	/**
	 * Zero-argument function object, arity 0 passed to Lambda, handed to LazyKt.lazy to build the
	 * single manager.
	 */
	final static class InstanceFactory extends Lambda<LappSiteManager> implements Function0<LappSiteManager> {
		public static final InstanceFactory INSTANCE = new InstanceFactory();

		InstanceFactory() {
			super(0);
		}

		@Override
		public final LappSiteManager invoke() {
			return new LappSiteManager();
		}
	}
}
