/*
 * Holds application-wide state shared by every screen. When the app is created it sets up push
 * notifications, the JSON mapper used by the API request layer, the image loader and the player
 * data. It also acts as the session manager, keeping the session id and login method in memory
 * along with sampling and pause timings that login responses overwrite. Saved credentials and
 * boolean settings live in two private shared preference files, "login" and "settings".
 */
package pl.norroria.hop2shop;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import pl.norroria.hop2shop.action.ActionController;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.ObjectManager;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.SessionManager;
import pl.norroria.hop2shop.api.methods.Authenticate;
import pl.norroria.hop2shop.api.responseobjects.LoginResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;

public class H2SApp extends Application implements SessionManager
{

	private int allMyLikes;

	private Picasso imageLoader;

	private ApiMethod loginData;

	private PlayerData playerData;

	private ObjectMapper mapper;

	private String sessionId;

	private ActionController actionController;

	private ObjectManager objectManager = new ObjectManager();

	/**
	 * Default used until a login supplies the server's value.
	 */
	private long samplingTime = 3000;

	private long pauseRecordTime = 10000;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Parse
		initPushNotifications();

		mapper = new ObjectMapper();
		// The mapper must exist before Request.init, which receives it along with the API URL.
		Request.init(getString(R.string.api_url), mapper);

		imageLoader = Picasso.with(this);

		playerData = new PlayerData();
	}

	private void initPushNotifications()
	{
		Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_client_key));
		PushService.setDefaultPushCallback(this, MainActivity.class);
		// Saves this installation in the background so onCreate does not wait for it.
		ParseInstallation.getCurrentInstallation().saveInBackground();
	}

	// ==============================================
	// SessionManager methods
	@Override
	public String getSessionId()
	{
		return sessionId;
	}

	@Override
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	@Override
	public ApiMethod getLoginData()
	{
		return loginData;
	}

	/**
	 * Called after a successful login to take the server's timings together with the login method.
	 */
	public void setLoginData(ApiMethod loginData, long samplingTime, long pauseRecordTime)
	{
		this.loginData = loginData;
		this.samplingTime = samplingTime;
		this.pauseRecordTime = pauseRecordTime;
	}

	/**
	 * Replaces only the login method; the timings keep their current values.
	 */
	public void setLoginData(ApiMethod loginData)
	{
		this.loginData = loginData;
	}

	// ==============================================

	public Picasso getImageLoader()
	{
		return imageLoader;
	}

	public PlayerData getPlayerData()
	{
		return playerData;
	}

	public void setPlayerData(PlayerData playerData)
	{
		this.playerData = playerData;
	}

	public ObjectMapper getMapper()
	{
		return mapper;
	}

	public HashMap<Long, LookbooksResponse.Lookbook.Offers.Offer> getOffers()
	{
		return objectManager.getOffers();
	}

	// //////////////////////////////////////////////////////////////////
	// hop2shop data

	// total number of liked DJs and lookbooks;
	public int getAllMyLikes()
	{
		return allMyLikes;
	}

	public void setAllMyLikes(int allMyLikes)
	{
		this.allMyLikes = allMyLikes;
	}

	// //////////////////////////////////
	// login, shared preferences

	public Authenticate getSavedLoginData()
	{
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// The savedData flag, not whether strings are present, decides whether credentials come
		// back; missing strings become empty ones.
		if (sp.getBoolean("savedData", false))
		{
			return new Authenticate(sp.getString("login", ""), sp.getString("pwd", ""));
		} else
		{
			return null;
		}
	}

	public void logout()
	{
		// Clears the stored flag and credentials first, then the in-memory login method and
		// session.
		storeLoginData(false, null, null);
		loginData = null;
		sessionId = null;
	}

	public void storeLoginData(boolean store, String login, String pwd)
	{
		SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
		editor.putBoolean("savedData", store);
		editor.putString("login", login);
		editor.putString("pwd", pwd);
		// commit writes synchronously, so the values are stored when this returns.
		editor.commit();
	}

	public void storeSetting(String key, boolean value)
	{
		SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getSetting(String key)
	{
		// A setting that was never stored reads as true.
		return getSharedPreferences("settings", MODE_PRIVATE).getBoolean(key, true);
	}

	// //////////////////////////////

	public ObjectManager getObjectManager()
	{
		return objectManager;
	}

	public static final String ANONYMOUS_LOGIN = "anonymous"; // slowo kodowe

	public boolean isAnonUser()
	{
		// True only when the login method is an Authenticate whose email equals the anonymous
		// keyword; null or any other login type gives false.
		return loginData != null && loginData instanceof Authenticate ? ((Authenticate) loginData).getEmail()
				.equals(ANONYMOUS_LOGIN)
				: false;
	}

	/**
	 * Overwrites only the timings; the login method and session id are set elsewhere.
	 */
	public void setupAfterLogin(LoginResponse loginResponse)
	{
		samplingTime = loginResponse.getSamplingTime();
		pauseRecordTime = loginResponse.getPauseNoSignalTime();
	}

	public long getSamplingTime()
	{
		return samplingTime;
	}

	public void setSamplingTime(long samplingTime)
	{
		this.samplingTime = samplingTime;
	}

	public long getPauseRecordTime()
	{
		return pauseRecordTime;
	}

	public void setPauseRecordTime(long pauseRecordTime)
	{
		this.pauseRecordTime = pauseRecordTime;
	}

	@Override
	public String getVersionName()
	{
		try
		{
			PackageInfo pInfo = getBaseContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// A failed package lookup gives null.
			return null;
		}
	}

	public ActionController getActionController()
	{
		return actionController;
	}

	public void setActionController(ActionController actionController)
	{
		this.actionController = actionController;
	}

}
