/*
 * Manages a leaderboard client: the signed-in user and their tokens, group memberships and
 * location sharing, day-log uploads, and leaderboard queries against a REST API rooted at baseUrl.
 * JSON-body calls go through sendRequest and GET calls through sendGetRequest. Each picks the app
 * or user bearer token from the path, adds an RT-Validation header on some paths, and hands its
 * result to a handler tagged 1 (app token) or 2 (user token). Callers pass a callback by setting
 * pendingCallback or pendingUserCallback just before the send, which takes it and clears it. On a
 * token error, buildError stores the failed command and a new token is requested, and
 * retryPendingCommand replays it. The user, pending log and pending command are persisted through
 * KeyHelper, and a single shared manager is kept in instance.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.ResultCallback;
import com.welriria.cells.DispatchingReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;


import model.ListModel;
import model.BinaryData;
import model.DateValue;
import model.Dictionary;
import model.NumberValue;



import geo.LatLng;

import callbacks.AuthCallback;
import listeners.HeadingListener;


import com.google.firebase.appcheck.FirebaseAppCheck;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import util.StringBuilderUtil;

public final class LeaderboardManager {
	public final File leaderImageDir;
	public final File campaignImageDir;
	public static final String LEAD_USER_UPDATED_ACTION = ResortApp.packageName + ".leadUserUpdated";
	public static final String LEADER_ERROR_ACTION = ResortApp.packageName + ".leaderError";
	public static final String LEADER_SUMMARY_ACTION = ResortApp.packageName + ".leaderSummary";
	public static final String LEADER_GROUPS_UPDATED_ACTION = ResortApp.packageName + ".leaderGroupsUpdated";
	public static final String LEADER_GROUP_MEMBERS_UPDATED_ACTION = ResortApp.packageName + ".leaderGroupMembersUpdated";
	public static final String LEADER_USER_INFO_UPDATED_ACTION = ResortApp.packageName + ".leaderUserInfoUpdated";
	public static final String LEADER_IMAGE_LOADED_ACTION = ResortApp.packageName + ".leaderImageLoaded";
	public static final String GROUP_MEMBER_STATUS_CHANGED_ACTION = ResortApp.packageName + ".groupMemberStatusChanged";
	public static final String LEADER_CAMPAIGN_IMAGE_LOADED_ACTION = ResortApp.packageName + ".leaderCampaignImageLoaded";
	public static final String LEADER_CAMPAIGNS_UPDATED_ACTION = ResortApp.packageName + ".leaderCampaignsUpdated";
	public static final String LEADER_CAMPAIGN_UPDATED_ACTION = ResortApp.packageName + ".leaderCampaignUpdated";
	public final Dictionary leaderboardParams = new Dictionary();
	/**
	 * Membership entries fetched for the user; findMembership and updateLocationSharing walk this
	 * list and read "group_id", "id" and "is_sharing_location".
	 */
	public ListModel groupMemberships = new ListModel(5);
	public ListModel followedLocations = new ListModel(5);
	public ListModel leaderboardMilestones = new ListModel(5);
	public ListModel leaderboardCampaigns = new ListModel(5);
	public final LatLng requestTracker = new LatLng();
	/**
	 * One-shot callback for the next sendGetRequest, which reads it and sets it back to null, so
	 * it must be set just before that call.
	 */
	public AuthCallback pendingUserCallback;
	/**
	 * Failed request saved by buildError for replay after a token refresh, with endPoint, body
	 * (JSON text), method and sendMode.
	 */
	public Dictionary pendingCommand;
	/**
	 * One-shot callback for the next sendRequest, which takes it and clears it; an unconsumed
	 * value would otherwise reach an unrelated request.
	 */
	public AuthCallback pendingCallback;
	public HeadingListener mapController;
	public Dictionary currentUserInfo;
	/**
	 * Group the leaderboard is filtered by; 0 means no group, and fetchLeaderboard then omits
	 * user_group_id.
	 */
	public int selectedGroupId;
	public Dictionary lastSharedMembership;
	public Dictionary selectedGroup;
	public ListModel additionalProperties;
	public Date leaderboardUpdated;
	public Date lastLeaderboardRefresh;
	/**
	 * Set by the constructor and returned by getInstance, giving one shared manager.
	 */
	public static LeaderboardManager instance = null;

	public LeaderboardManager() {
		// A stored user token answers loadUserProfile at once, and its callback asks getInstance for
		// this manager, so it must be the instance before that.
		instance = this;
		baseUrl = ResortApp.apiBaseUrl;
		IntentFilter filter = new IntentFilter(".appToForeground");
		filter.addAction(".networkOn");
		// Tracking has stopped: the day's statistics are submitted (DispatchingReceiver kind 10).
		filter.addAction(AppState.CUUserRestObjectUpdated);
		if (!ResortApp.resortManager.loaded) {
			filter.addAction(AppState.MANAGER_READY_ACTION);
		}
		DispatchingReceiver receiver = new DispatchingReceiver(this, 10);
		// The resort identifier is the first leaderboard parameter, so fetchLeaderboard's query
		// always begins "?resort_identifier=…".
		leaderboardParams.put(ResortApp.resortManager.getResortId(), "resort_identifier");
		// Restores the user saved by setCurrentUser. Without one, clearSession resets memberships
		// and removes any leftover tokens.
		currentUserInfo = (Dictionary)KeyHelper.getObject("RT-CurrentUserInfo");
		if (currentUserInfo != null) {
			userExternalId = currentUserInfo.getString("external_id");
			loadUserProfile(userExternalId, new ChainCallback(this, 0));
		} else {
			clearSession();
		}
		leaderImageDir = new File(ResortApp.cacheDir.getPath(), "leaderImages");
		if (!leaderImageDir.exists()) {
			leaderImageDir.mkdir();
		}
		File[] files = leaderImageDir.listFiles();
		ListModel queue = new ListModel(files.length);
		for (File file : files) {
			Dictionary entry = new Dictionary();
			entry.put(file.getPath(), "path");
			entry.put(new Date(file.lastModified()), "date");
			queue.add(entry);
		}
		// Sort the cached leader images by date and delete those past index 150
		queue.sortBy(false, "date");
		// Pre-decrement keeps indices 0 to 150. With 200 files idx runs 199 down to 151, deleting
		// 49 files and keeping 151.
		for (int idx = queue.items.size(); --idx > 150; ) {
			new File(((Dictionary)queue.get(idx)).getString("path")).delete();
		}
		campaignImageDir = new File(ResortApp.cacheDir.getPath(), "campaignImages");
		if (!campaignImageDir.exists()) {
			campaignImageDir.mkdir();
		}
		// Registered only after both image directories exist, so handlers triggered by these
		// actions find them.
		ResortApp.broadcaster.registerReceiver(receiver, filter);
		// Drop campaign images not touched for two days
		for (File file : campaignImageDir.listFiles()) {
			if (System.currentTimeMillis() > file.lastModified() + 172800000L)
				file.delete();
		}
	}

	/**
	 * Creates the manager on first use; the constructor has already stored itself in instance.
	 */
	public static LeaderboardManager getInstance() {
		if (instance == null)
			instance = new LeaderboardManager();
		return instance;
	}

	/**
	 * Server error text is matched by substring in list order and the first hit wins.
	 * handleJoinGroupUri reads entry 1 directly, so inserting entries ahead of it changes that
	 * message.
	 */
	public static final ArrayList errorMappings = new ArrayList<>(15);
	static {
		errorMappings.add(new ErrorMapping("Name has already been taken", "Cannot Create Group",
				"A group with that name is already in use."));
		errorMappings.add(new ErrorMapping("trying to mutate a resource", "Cannot Join Group",
				"The invitation was intended for another user."));
		errorMappings.add(new ErrorMapping("Could not find UserGroup with id", "Cannot Show Group",
				"The group does not exist."));
		errorMappings.add(new ErrorMapping("No user group found with that id", "Cannot Show Group",
				"You are not a member."));
		errorMappings.add(new ErrorMapping("Could not find user group membership", "Missing Group Member",
				"You are not associated with the group."));
		errorMappings.add(new ErrorMapping("Name can't be blank", "Cannot Create Group",
				"The name is invalid."));
		errorMappings.add(new ErrorMapping("Email address has already been taken", "Cannot Change Email",
				"The address is in use by another account."));
		errorMappings.add(new ErrorMapping("Invalid external id", "Cannot Access Account",
				"Account credentials are invalid."));
		errorMappings.add(new ErrorMapping("Display name has already been taken", "Invalid Display Name",
				"Please go to your account settings and change your display name."));
		errorMappings.add(new ErrorMapping("No UserResortRegistration found with that external_id", "Unknown User",
				"No account exists for the specified user."));
		errorMappings.add(new ErrorMapping("External id already exists", "Cannot Assign Identifier",
				"The identifier is already assigned to an account."));
	}

	// Builds the RT-Validation value by swapping characters 4 and 7 of the identifier into a seeded builder
	public static String encodeValidation(String value) {
		// The value needs at least 8 characters, or charAt(7) throws; a user external id or the
		// last path segment of a users URL is passed here.
		char fourth = value.charAt(4);
		char seventh = value.charAt(7);
		// Seeded by the product of the two char codes, so the same identifier always gives the
		// same header value.
		StringBuilder builder = GeoUtils.scrambledBuilder(fourth * seventh, false);
		builder.setCharAt(4, seventh);
		builder.setCharAt(7, fourth);
		return builder.toString();
	}

	// Refreshes the modification time of cached campaign badge images so they are not purged
	public final void touchCampaignImages(ListModel campaigns) {
		for (Object item : campaigns.items) {
			String imageUrl = ((Dictionary)item).getString("badge_image");
			if (imageUrl != null) {
				String name = new File(imageUrl).getName();
				new File(campaignImageDir + "/" + name).setLastModified(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Joining means marking the invited membership ACTIVE with both ids taken from the link's
	 * query. Without a signed-in user, or with either id missing, the callback gets an error and
	 * no request is made.
	 */
	public final void handleJoinGroupUri(Uri uri, AuthCallback callback) {
		String groupId = uri.getQueryParameter("user_group_id");
		String membershipId = uri.getQueryParameter("user_group_membership_id");
		if (userExternalId != null) {
			if (groupId != null && membershipId != null) {
				setMembershipActive(groupId, membershipId, callback);
			} else {
				// Entry 1 carries the "Cannot Join Group" title and the message that the
				// invitation was meant for another user.
				ErrorMapping mapping = (ErrorMapping)errorMappings.get(1);
				callback.onResult(null, GeoUtils.makeError(mapping.title, mapping.message));
			}
		} else {
			callback.onResult("", GeoUtils.makeError("Cannot Join Group",
					"You must be signed in before you can join a group."));
		}
	}

	public final void ensureUserToken(final String userExternal, boolean verify, AuthCallback callback) {
		// With verify false, a stored token dated within the last 86,400,000 ms is reused.
		// Otherwise the token is always obtained through App Check.
		if (!verify) {
			String token = KeyHelper.getString("RT-UserAuthToken");
			String tokenDate = KeyHelper.getString("RT-UserAuthTokenDate");
			if (token != null && tokenDate != null) {
				Date date = DateUtils.parseIsoDate(tokenDate);
				// A token issued within the last day is reused
				if (date != null && date.after(new Date(System.currentTimeMillis() - ResortApp.oneDayMillis))) {
					callback.onResult(null, null);
					return;
				}
			}
		}
		// A fresh App Check token is requested (false means a cached one may be used), and on
		// completion the listener receives the external id and callback to continue the user-token
		// request.
		FirebaseAppCheck.getInstance().getAppCheckToken(false)
				.addOnCompleteListener(new com.google.firebase.messaging.o_2(this, userExternal, callback, 10));
	}

	/**
	 * Only one token request runs at a time. While activeCall is set, further calls return at once
	 * and their callback is not invoked here.
	 */
	public final void requestUserToken(final String userExternal, String signature, final AuthCallback callback) {
		if (activeCall == null) {
			String userUri = LeaderboardManager.baseUrl + "auth";
			userUri += "?app_id=" + ResortApp.resortManager.getResortId();
			userUri += "&auth_id=" + ResortApp.authId;
			// Example URL: baseUrl + "auth?app_id=R&auth_id=A&user_external_id=U", posted with an
			// empty JSON body.
			userUri += "&user_external_id=" + userExternal;
			Request.Builder builder = new Request.Builder();
			builder.url(userUri);
			Headers headers = null;
			// The signature travels as the RT-Signature header. Without it the request is still
			// sent, with only an error logged.
			if (signature != null) {
				Headers.Builder headerBuilder = new Headers.Builder();
				headerBuilder.add("RT-Signature", signature);
				headers = headerBuilder.build();
			}
			MediaType type = MediaType.get("application/json;charset=UTF-8");
			builder.method("POST", RequestBody.create("", type));
			if (headers != null) {
				builder.headers(headers);
			} else {
				Log.e("RTLeaderManager", "Missing required request header for User token.");
			}
			Request request = builder.build();
			FeedResponseCallback cb = new FeedResponseCallback(this, callback, 2);
			// Handler kind 2 receives the response, and the call is kept in activeCall to block
			// overlapping requests.
			activeCall = NetworkCache.fetchQuietly(request, cb);
		}
	}

	/**
	 * setCurrentUser(null) runs before fetchLeaderboard, so userExternalId is already null and
	 * the refreshed query carries no user_external_id. Tokens are removed last, after that request
	 * has read its token.
	 */
	public final void clearSession() {
		followedLocations.clear();
		leaderboardMilestones.clear();
		setCurrentUser(null);
		// The active group is reset as well, since it belonged to the user being signed out.
		if (AppState.getInstance().activeGroupId > 0) {
			AppState.getInstance().setActiveGroupId(0);
		}
		if (selectedGroupId > 0) {
			selectedGroupId = 0;
			fetchLeaderboard();
		}
		groupMemberships.clear();
		KeyHelper.remove("RT-UserAuthToken");
		KeyHelper.remove("RT-UserAuthTokenDate");
	}

	/**
	 * Replays the stored command with a freshly read token: sendMode false means a GET of
	 * endPoint, otherwise the body is reparsed from JSON and sent with the saved method. Returns
	 * true whenever a command was stored; pendingCommand itself is not cleared here.
	 */
	public final boolean retryPendingCommand() {
		if (pendingCommand != null) {
			String endPoint = pendingCommand.getString("endPoint");
			Dictionary body = (Dictionary)GeoUtils.parseJson(pendingCommand.getString("body"));
			String method = pendingCommand.getString("method");
			if (!pendingCommand.getBoolean("sendMode")) {
				sendGetRequest(endPoint);
			} else {
				sendRequest(body, endPoint, method);
			}
			return true;
		}
		return false;
	}

	/**
	 * When a group is selected and a controller is attached, the group's member locations are
	 * requested at once, e.g. "resorts/R/user_groups/7/locations".
	 */
	public final void setMapController(MapScrollViewController controller) {
		mapController = controller;
		if (selectedGroup != null && controller != null) {
			String endPoint = "resorts/" + ResortApp.resortManager.getResortId();
			endPoint += "/user_groups/" + selectedGroup.getString("group_id") + "/locations";
			sendGetRequest(endPoint);
		}
	}

	/**
	 * Linear search by numeric group_id; the first match is returned, null when no membership
	 * matches.
	 */
	public final Dictionary findMembership(int groupId) {
		for (Object item : groupMemberships.items) {
			Dictionary membership = (Dictionary)item;
			if (membership.getInt("group_id") == groupId) {
				return membership;
			}
		}
		return null;
	}

	/**
	 * The caller's callback is parked in pendingCallback so sendRequest hands it to this PATCH's
	 * handler.
	 */
	public final void setMembershipActive(String groupId, String membershipId, AuthCallback callback) {
		pendingCallback = callback;
		Dictionary membership = new Dictionary();
		membership.put("ACTIVE", "status");
		Dictionary rootObj = new Dictionary();
		rootObj.put(membership, "user_group_membership");
		String endPoint = "resorts/" + ResortApp.resortManager.getResortId();
		endPoint += "/user_groups/" + groupId + "/user_group_memberships/" + membershipId;
		sendRequest(rootObj, endPoint, "PATCH");
	}

	public static final String[] profanityWords = "shit|piss|fuck|cunt|cocksucker|tits|asshole|nigga|nigger|whore|bitch|jesus christ|anonymous".split("\\|");
	public String userExternalId;
	public Call activeCall;
	public static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMM");
	public static String baseUrl;
	public static final String LEAD_LOG_POSTED_ACTION = ResortApp.packageName + ".leadLogPosted";
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public boolean logUploading;
	public Dictionary leaderboardSummary;
	public Date lastMilestonesFetch;
	public final LocationsRefreshTask refreshTask = new LocationsRefreshTask(this, 23);

	/**
	 * Turns a failed response into an error for the caller. Returns null only when the command has
	 * been queued for replay and a token refresh started. method 2 means the request used the user
	 * token, 1 the app token.
	 */
	public static Exception buildError(LeaderboardManager manager, Dictionary response,
										int statusCode, String endPoint, String body, String commandType,
										int method, boolean retryMode) {
		String errorMsg = "";
		if (response != null) {
			errorMsg = response.getString("error");
		}
		if (statusCode == 401) {
			// A 401 while a command is already pending means the replay also failed, so an Invalid
			// Token error is returned instead of refreshing again.
			if (manager.pendingCommand != null) {
				String title = "Invalid Token";
				String detail = method == 2 ? "The User Token is invalid" : "The App Token is invalid";
				return GeoUtils.makeError(title, detail);
			} else if (errorMsg != null && (errorMsg.contains("INVALID_TOKEN")
					|| errorMsg.contains("EXPIRED_TOKEN")
					|| errorMsg.contains("MISSING_TOKEN"))) {
				// Remember the failed command so it can be replayed once a new token is obtained
				Dictionary cmd = new Dictionary();
				cmd.put(endPoint, "endPoint");
				cmd.put(body, "body");
				cmd.put(commandType, "method");
				cmd.put(retryMode, "sendMode");
				manager.pendingCommand = cmd;
				// Also persisted, so the command can outlive this process.
				KeyHelper.putString("RT-LeaderboardPendingCommand", cmd.serialize());
				if (method == 2) {
					// User-token failures refresh the user token with verify true, skipping the
					// one-day reuse; app-token failures re-authenticate the app.
					manager.ensureUserToken(manager.userExternalId, true, new TokenCallback(27));
				} else {
					ResortApp.ensureAuthenticated(true, new ChainCallback(manager, 1));
				}
				return null;
			}
		}
		for (Object errEntry : errorMappings) {
			ErrorMapping mapping = (ErrorMapping)errEntry;
			if (errorMsg != null && errorMsg.contains(mapping.pattern)) {
				return GeoUtils.makeError(mapping.title, mapping.message);
			}
		}
		if (errorMsg == null) {
			// Reached only when the response has no error text, e.g. status 500 gives the title
			// "Unknown Error [500]" with the endpoint as detail.
			errorMsg = String.format("Unknown Error [%d]", statusCode);
		}
		return GeoUtils.makeError(errorMsg, endPoint);
	}

	/**
	 * Builds a JSON request on baseUrl + urlPath. Account creation ("users") and allow_overwrite
	 * paths use the app token and require jsonBodyObj to contain user.external_id for the header.
	 * All other paths use the user token.
	 */
	public final void sendRequest(final Dictionary jsonBodyObj, final String urlPath, final String httpMethod) {
		String baseFullUrl = baseUrl + urlPath;
		MediaType type = MediaType.get("application/json;charset=UTF-8");
		String bodyPayload = GeoUtils.toJson(jsonBodyObj);
		Request.Builder builder = new Request.Builder();
		builder.url(baseFullUrl);
		RequestBody reqBody = RequestBody.create(bodyPayload == null ? "" : bodyPayload, type);
		builder.method(httpMethod, reqBody);
		String authToken = "";
		boolean isUserAuth = false;
		// Exact match on "users" only, so "users/…" paths go to the user-token branch.
		if (urlPath.equals("users") || urlPath.contains("allow_overwrite")) {
			builder.addHeader("RT-Validation", encodeValidation(jsonBodyObj.getObject("user").getString("external_id")));
			authToken = KeyHelper.getString("RT-AppAuthToken");
		} else {
			isUserAuth = true;
			if (urlPath.endsWith("resort_days")) {
				// Validation value derived from the start times of the first and last track
				ListModel trackArray = jsonBodyObj.getObject("resort_day").getArray("tracks");
				int totalTracks = trackArray.items.size();
				// The validation value depends on start_time being at least 16 characters for the
				// first track and 19 for the last, and on at least one track existing. The
				// positions follow the format DateUtils.formatIsoDate gives start_time in uploadTrackLogs, so
				// changing that format changes the value. With a single track, both characters
				// come from the same string.
				char firstChar = trackArray.getObject(0).getString("start_time").charAt(15);
				char lastChar = trackArray.getObject(totalTracks - 1).getString("start_time").charAt(18);
				int mixed = firstChar * lastChar;
				StringBuilder validation = GeoUtils.scrambledBuilder(mixed, true);
				validation.setCharAt(4, lastChar);
				validation.setCharAt(7, firstChar);
				builder.addHeader("RT-Validation", validation.toString());
			} else if (urlPath.startsWith("users") && (httpMethod.equals("PATCH") || httpMethod.equals("DELETE"))) {
				// 47 is '/', so the segment after the last slash is used, e.g. "users/abc12345"
				// gives "abc12345", which must be at least 8 characters.
				String subPath = urlPath.substring(urlPath.lastIndexOf(47) + 1);
				builder.addHeader("RT-Validation", encodeValidation(subPath));
			}
			authToken = KeyHelper.getString("RT-UserAuthToken");
		}
		builder.addHeader("Authorization", "Bearer " + authToken);
		Request request = builder.build();
		// The callback is taken before sending and cleared, so one caller's pendingCallback never
		// reaches a later request.
		final AuthCallback savedCallback = pendingCallback;
		pendingCallback = null;
		// The handler keeps path, method and body so buildError can rebuild the command for
		// replay.
		RequestHandler responseHandler = new RequestHandler(this, urlPath, savedCallback, httpMethod, bodyPayload,
				isUserAuth ? 2 : 1);
		NetworkCache.enqueue(request, responseHandler);
	}

	/**
	 * GET counterpart of sendRequest, passing the same endpoint, callback and token kind to its
	 * handler.
	 */
	public final void sendGetRequest(String url) {
		String fullUrl = baseUrl + url;
		Request.Builder builder = new Request.Builder();
		builder.url(fullUrl);
		String token = null;
		boolean isUserAuth = false;
		// Any path containing "user_group" uses the user token. Membership lists
		// ("users/…/user_group_memberships") and a leaderboard query that fetchLeaderboard built
		// with "&user_group_id=" both match, so selecting a group moves the leaderboard request
		// from the app token to the user token.
		if (url.contains("user_group") || url.contains("/summary")) {
			isUserAuth = true;
			token = KeyHelper.getString("RT-UserAuthToken");
		} else {
			token = KeyHelper.getString("RT-AppAuthToken");
		}
		builder.addHeader("Authorization", "Bearer " + token);
		Request request = builder.build();
		// The pending callback is consumed here the same way sendRequest consumes pendingCallback.
		AuthCallback captured = pendingUserCallback;
		pendingUserCallback = null;
		GetRequestHandler handler = new GetRequestHandler();
		handler.manager = this;
		handler.callback = captured;
		handler.endPoint = url;
		handler.authMode = isUserAuth ? 2 : 1;
		ResortApp.networkCache.getClass();
		NetworkCache.enqueue(request, handler);
	}

	/**
	 * Does nothing for a null group, and then leaves pendingUserCallback untouched.
	 */
	public final void fetchGroup(Dictionary group, ResultCallback callback) {
		if (group != null) {
			pendingUserCallback = callback;
			String endPoint = "resorts/" + ResortApp.resortManager.getResortId();
			endPoint += "/user_groups/" + group.getString("group_id");
			sendGetRequest(endPoint);
		}
	}

	/**
	 * Without a signed-in user the callback, if any, gets a Profile Error and nothing is
	 * requested.
	 */
	public final void fetchUserGroups(AuthCallback callback) {
		String externalId = userExternalId;
		if (externalId != null) {
			pendingUserCallback = callback;
			sendGetRequest("users/" + externalId + "/user_group_memberships");
		} else if (callback != null) {
			callback.onResult("", GeoUtils.makeError("Profile Error", "You must be signed in to manage groups."));
		}
	}

	/**
	 * Active and selected groups are reset only when the given membership's own id equals
	 * membershipId. Deleting another member's membership leaves them as they are.
	 */
	public final void deleteGroupMembership(Dictionary membership, String membershipId) {
		if (membership.getString("id").equals(membershipId)) {
			int groupId = membership.getInt("group_id");
			if (groupId == AppState.getInstance().activeGroupId) {
				AppState.getInstance().setActiveGroupId(0);
			}
			if (groupId == selectedGroupId) {
				selectedGroupId = 0;
				// Reloads the unfiltered leaderboard, since selectedGroupId is now 0.
				fetchLeaderboard();
			}
		}
		String endPoint = "resorts/" + ResortApp.resortManager.getResortId();
		endPoint += "/user_groups/" + membership.getString("group_id");
		endPoint += "/user_group_memberships/" + membershipId;
		sendRequest(null, endPoint, "DELETE");
	}

	// Invites the addresses to the group; each becomes a membership pending the invitee's acceptance
	public final void addGroupMembers(ListModel emails, Dictionary group) {
		Dictionary rootObj = new Dictionary();
		rootObj.put(emails, "email_addresses");
		String endPoint = "resorts/" + ResortApp.resortManager.getResortId();
		endPoint += "/user_groups/" + group.getString("group_id") + "/user_group_memberships";
		sendRequest(rootObj, endPoint, "POST");
	}

	// Stores the day log as the pending upload and tries to send it
	public final void uploadTrackLogs(Dictionary log, boolean forceReplace, ResultCallback callback) {
		// Consumed by sendRequest if uploadPendingLog sends now.
		pendingCallback = callback;
		Dictionary day = new Dictionary();
		day.put(DateUtils.formatIsoDate(((DateValue)log.get("logDate")).date), "log_date");
		day.put(ResortApp.resortManager.getResortId(), "resort_identifier");
		Dictionary device = new Dictionary();
		device.put(ResortApp.appVersionName, "app_version");
		device.put(Build.MODEL, "model");
		device.put(Build.VERSION.RELEASE, "system_version");
		day.put(device, "device");
		ListModel runs = (ListModel)log.get("logRuns");
		ListModel tracks = new ListModel(runs.items.size());
		for (Object item : runs.items) {
			Dictionary run = (Dictionary)item;
			Dictionary track = new Dictionary();
			// trackStartTime is converted by DateValue.toDate and formatted by
			// DateUtils.formatIsoDate. sendRequest reads characters 15 and 18 of this string for
			// the resort_days header.
			track.put(DateUtils.formatIsoDate(DateValue.toDate(((NumberValue)run.get("trackStartTime")).doubleValue)),
					"start_time");
			track.put(run.get("trackDuration"), "duration");
			track.put(run.get("trackDrop"), "distance_vertical");
			track.put(run.get("trackDistance"), "distance_surface");
			track.put(run.get("trackMaxSpeed"), "speed_max");
			Dictionary lift = (Dictionary)run.get("tracklift");
			if (lift != null) {
				track.put(lift.get("masterID"), "lift_identifier");
			}
			tracks.add(track);
		}
		day.put(tracks, "tracks");
		Dictionary payload = new Dictionary();
		payload.put(day, "resort_day");
		if (forceReplace) {
			payload.put(new NumberValue(true), "force_replace_data");
		}
		// The payload is stored before sending, so the log survives a failed or deferred upload
		// and uploadPendingLog can resend it later.
		KeyHelper.putString("RT-LeaderboardPendingLog", payload.serialize());
		uploadPendingLog();
		// A log that could not be sent now goes later without a callback, so none is left for another request.
		pendingCallback = null;
	}

	// Requests milestones and campaigns when forced or when the last fetch is over an hour old
	public final void fetchLeaderboardExtras(boolean force) {
		// The hour test uses lastMilestonesFetch, which this method does not update.
		if (force || lastMilestonesFetch == null
				|| System.currentTimeMillis() - lastMilestonesFetch.getTime() > 3600000L) {
			if (userExternalId != null) {
				String query = "?user_external_id=" + userExternalId;
				sendGetRequest("resorts/" + ResortApp.resortManager.getResortId() + "/leaderboard_milestones" + query);
			}
			if (userExternalId != null) {
				// Campaigns are requested from the start of the current season range.
				String query = "?start_date=" + DateUtils.formatIsoDate((Date)ResortApp.resortManager.currentSeasonRange.primary)
						+ "&user_external_id=" + userExternalId;
				sendGetRequest("resorts/" + ResortApp.resortManager.getResortId() + "/leaderboard_campaigns" + query);
			}
		}
	}

	/**
	 * Builds e.g.
	 * "leaderboard?resort_identifier=R&user_external_id=U&exclude_profile_image=true&limit=50&user_group_id=7".
	 * The first parameter key gets '?' and later ones '&'.
	 */
	public final void fetchLeaderboard() {
		StringBuilder query = new StringBuilder("leaderboard");
		Dictionary params = leaderboardParams;
		String[] keys = params.keys();
		int index = 0;
		for (String key : keys) {
			query.append(String.format(index > 0 ? "&%s=%s" : "?%s=%s", key, params.getString(key)));
			index++;
		}
		String externalId = userExternalId;
		if (externalId != null) {
			query.append("&user_external_id=".concat(externalId));
		}
		query.append("&exclude_profile_image=true&limit=50");
		int groupId = selectedGroupId;
		if (groupId != 0) {
			query.append(String.format("&user_group_id=%d", groupId));
		}
		ListModel properties = additionalProperties;
		// The list needs at least two entries; only the first two are sent.
		if (properties != null) {
			query.append(String.format("&additional_properties=[\"%s\",\"%s\"]", properties.get(0),
					additionalProperties.get(1)));
		}
		sendGetRequest(query.toString());
	}

	/**
	 * Sends the stored log only when the network is available, a user and user token exist, and no
	 * upload is running. logUploading is set before sending and is not reset in this method.
	 */
	public final void uploadPendingLog() {
		if (ResortApp.isNetworkAvailable() && isSignedIn()) {
			Dictionary logData = (Dictionary)KeyHelper.getObject("RT-LeaderboardPendingLog");
			if (logData != null && !logUploading) {
				logUploading = true;
				String endPoint = StringBuilderUtil.join("users/", userExternalId, "/resort_days");
				sendRequest(logData, endPoint, "POST");
			}
		}
	}

	/**
	 * For each membership, one not matching nextGroup's group_id that is sharing gets sharing
	 * turned off, and the matching one that is not sharing gets it turned on. Each change is a
	 * separate PATCH.
	 */
	public final void updateLocationSharing(final Dictionary nextGroup) {
		ArrayList memberships = groupMemberships.items;
		for (Object item : memberships) {
			Dictionary membEntry = (Dictionary)item;
			boolean mismatch = false;
			if (membEntry == null && nextGroup != null) {
				mismatch = true;
			} else if (membEntry != null && nextGroup == null) {
				mismatch = true;
			} else if (membEntry == null && nextGroup == null) {
				mismatch = false;
			} else {
				mismatch = !membEntry.getString("group_id").equals(nextGroup.getString("group_id"));
			}
			if (mismatch) {
				if (membEntry.getBoolean("is_sharing_location")) {
					setLocationSharing(membEntry.getString("group_id"), membEntry.getString("id"), false);
				}
			} else if (!membEntry.getBoolean("is_sharing_location")) {
				setLocationSharing(nextGroup.getString("group_id"), nextGroup.getString("id"), true);
				// Records the membership that sharing was last switched on for.
				lastSharedMembership = nextGroup;
			}
		}
		selectedGroup = nextGroup;
	}

	/**
	 * Sends status ACTIVE along with the sharing flag, since the PATCH rewrites the membership
	 * object.
	 */
	public final void setLocationSharing(String groupId, String membershipId, boolean enabled) {
		Dictionary membership = new Dictionary();
		membership.put("ACTIVE", "status");
		membership.put(enabled, "is_sharing_location");
		Dictionary rootObj = new Dictionary();
		rootObj.put(membership, "user_group_membership");
		String endPoint = "resorts/" + ResortApp.resortManager.getResortId();
		endPoint += "/user_groups/" + groupId + "/user_group_memberships/" + membershipId;
		sendRequest(rootObj, endPoint, "PATCH");
	}

	/**
	 * Stores or clears the user in memory and storage and broadcasts LEAD_USER_UPDATED_ACTION in
	 * both cases.
	 */
	public final void setCurrentUser(final Dictionary userObj) {
		currentUserInfo = userObj;
		if (userObj != null) {
			userExternalId = userObj.getString("external_id");
			KeyHelper.putString("RT-CurrentUserInfo", userObj.serialize());
			// Requires the stored hide-name preference to exist. A private profile sets its state
			// to 1, otherwise 0, so the server value overrides the local setting.
			Dictionary prefObj = (Dictionary)KeyHelper.getObject("RT-LeaderboardHideUserName");
			int defaultVal = 0;
			if (currentUserInfo.getBoolean("is_private")) {
				defaultVal = 1;
			}
			prefObj.put(new NumberValue(defaultVal), "state");
			KeyHelper.putString("RT-LeaderboardHideUserName", prefObj.serialize());
		} else {
			userExternalId = null;
			KeyHelper.remove("RT-CurrentUserInfo");
		}
		ResortApp.broadcastAction(LEAD_USER_UPDATED_ACTION);
	}

	/**
	 * Wraps the callback and makes sure a user token exists. With a token under a day old, the
	 * wrapped callback runs immediately.
	 */
	public final void loadUserProfile(String userExternal, AuthCallback callback) {
		if (userExternal != null) {
			callback = new AuthTaskListener(callback, 1);
			ensureUserToken(userExternal, false, callback);
		} else if (callback != null) {
			callback.onResult(null, GeoUtils.makeError("Profile Error", "Missing user identifier."));
		}
	}

	/**
	 * updateFlag true PATCHes "users/{userExternalId}". false creates the account by POST to
	 * "users", taking external_id from profile_id, which requires userObj to be non-null.
	 */
	public final void saveUserProfile(final Dictionary userObj, boolean updateFlag) {
		Dictionary leadPrefs = (Dictionary)KeyHelper.getObject("RT-LeaderboardHideUserName");
		Dictionary userDetails = new Dictionary();
		if (userObj != null) {
			String imageData = "";
			BinaryData binary = (BinaryData)userObj.get("profile_image");
			if (binary != null) {
				byte[] binaryBytes = binary.bytes;
				Bitmap imgBitmap = null;
				GregorianCalendar now = GeoUtils.calendar;
				if (binaryBytes != null) {
					imgBitmap = BitmapFactory.decodeByteArray(binaryBytes, 0, binaryBytes.length);
				}
				if (imgBitmap != null) {
					// The profile image is scaled to 32×32 and sent as PNG in Base64 without line
					// breaks (flag 2 is NO_WRAP).
					Bitmap scaled = Bitmap.createScaledBitmap(imgBitmap, 32, 32, true);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					scaled.compress(Bitmap.CompressFormat.PNG, 100, baos);
					imageData = Base64.encodeToString(baos.toByteArray(), 2);
				} else {
					// Bytes that fail to decode as an image are sent as the Base64 form of an
					// empty array.
					imageData = Base64.encodeToString(new byte[0], 2);
				}
			} else {
				imageData = "";
			}
			if (currentUserInfo != null && currentUserInfo.getString("urr_id") != null) {
				// The cached leader image file is named by the user's urr_id, as the leaderboard rows
				// name it. Deleting it makes the next display load the new image.
				new File(leaderImageDir, currentUserInfo.getString("urr_id")).delete();
			}
			userDetails.put(imageData, "profile_image");
			userDetails.put(userObj.getString("email_address"), "email_address");
			userDetails.put(userObj.getString("display_name"), "display_name");
		}
		// is_private follows the stored preference state, where any value above 0 means private.
		boolean flagState = leadPrefs.getInt("state") > 0;
		userDetails.put(new NumberValue(flagState), "is_private");
		userDetails.put(new NumberValue(false), "hide_public_email_address");
		String pushId = KeyHelper.getString("RT-PushDeviceID");
		userDetails.put(pushId, "pushwoosh_user_id");
		Dictionary rootObj = new Dictionary();
		rootObj.put(userDetails, "user");
		if (updateFlag) {
			String endPoint = "users/" + userExternalId;
			sendRequest(rootObj, endPoint, "PATCH");
		} else {
			userDetails.put(userObj.getString("profile_id"), "external_id");
			userDetails.put(ResortApp.resortManager.getResortId(), "resort_identifier");
			// This path makes sendRequest add RT-Validation from user.external_id and use the app
			// token.
			sendRequest(rootObj, "users", "POST");
		}
	}

	/**
	 * Routes the caller's callback to the PATCH that saveUserProfile sends.
	 */
	public final void updateProfile(Dictionary userObj, AuthCallback callback) {
		pendingCallback = callback;
		saveUserProfile(userObj, true);
	}

	/**
	 * Signed in requires both a known external id and a stored user token; uploadPendingLog
	 * depends on this.
	 */
	public final boolean isSignedIn() {
		return userExternalId != null && KeyHelper.getString("RT-UserAuthToken") != null;
	}

}
