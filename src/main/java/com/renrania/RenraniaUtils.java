/*
 * Groups helpers that need a Context: encrypting strings through CryptoHelper and encoding the
 * bytes, reading the app label and OS version, checking connectivity, and a blocking HTTP GET.
 * getLocationDetails calls httpGet against up to three IP geolocation services in turn. It moves
 * to the next service only when the previous attempt throws, and maps each service's own field
 * names onto a LocationInfo. Failures are logged and turned into null results instead of being
 * thrown.
 */
package com.renrania;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RenraniaUtils {

	private CryptoHelper crypto = null;
	
	private Context context = null;
	
	public RenraniaUtils(Context ctx){
		crypto = new CryptoHelper();
		context = ctx;
	}
	
    /**
     * Returns null when encryption or encoding throws, so callers must handle a null result.
     */
    public String encrypt(String data) {
    	String encrypted=null;
		try {
			byte[] bData = crypto.encrypt(data);
			encrypted = CryptoHelper.encode(bData);
		
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("RENRANIA-Utils", "Utils : encryptData exception :"+e.getLocalizedMessage());
		}
		
		return encrypted;
    }
    
    
	public String getAppName(){
		// labelRes is 0 when the manifest label is a literal string rather than a resource, and
		// loadLabel then reads that string.
		int id = context.getApplicationInfo().labelRes;
		return id == 0 ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : context.getString(id);
	}
	
	
	public String getAndroidVersion() {		
	   String release = Build.VERSION.RELEASE;
	  
	   // For example, SDK level 28 with release 9 gives "Android SDK: 28 (9)".
	   return "Android SDK: " + Build.VERSION.SDK_INT + " (" + release +")";
		}

	
	
   // Tries several IP geolocation services in turn until one succeeds.
   public LocationInfo getLocationDetails(){
	   String sResponse = null;
	   LocationInfo locObj = null;
	   try{
		   // httpGet returns null on a network error and the text ERROR on a non-200 status. Both
		   // make the JSONObject constructor throw, and that exception is what moves control to
		   // the next service.
		   sResponse = httpGet("http://ip-api.com/json");
		   JSONObject ipObj = new JSONObject(sResponse);
		   if(ipObj!=null){
		    locObj = new LocationInfo();
		    // getString throws when a key is absent, so a response missing any of these four
		    // fields also falls through to the next service. The partly filled LocationInfo is
		    // then replaced.
		    String country = ipObj.getString("country");
			String ip = ipObj.getString("query");
			String state = ipObj.getString("regionName");
			String city = ipObj.getString("city");
			
			if(city!=null)
				locObj.setCity(city);
			if(country!=null)
				locObj.setCountry(country);
			if(ip!=null)
				locObj.setIp(ip);
			if(state!=null)
				locObj.setState(state);
			}
	   }catch(Exception e){
		  Log.i("RENRANIA-Utils", "getDetails Exception 1:"+e.getLocalizedMessage());
		  try{
			  // This second service names the same data ip and region, instead of query and
			  // regionName.
			  sResponse = httpGet("http://ipinfo.io/json");
			   JSONObject ipObj = new JSONObject(sResponse);
			   if(ipObj!=null){
			     locObj = new LocationInfo();
			     String country = ipObj.getString("country");
				 String ip = ipObj.getString("ip");
				 String state = ipObj.getString("region");
				 String city = ipObj.getString("city");
						
				 if(city!=null)
					locObj.setCity(city);
					if(country!=null)
						locObj.setCountry(country);
					if(ip!=null)
						locObj.setIp(ip);
					if(state!=null)
						locObj.setState(state);
					
			   }
		  }catch(Exception ex){
			  Log.i("RENRANIA-Utils", "getGetDetaisl Exception 2:"+ex.getLocalizedMessage());
			  try{
			     // This is the last service; the country comes from country_name and the state
			     // from region_name.
			     sResponse = httpGet("http://freegeoip.net/json/");
			     JSONObject ipObj = new JSONObject(sResponse);
				 if(ipObj!=null){
				   locObj = new LocationInfo();
				   String country = ipObj.getString("country_name");
				   String ip = ipObj.getString("ip");
				   String state = ipObj.getString("region_name");
				   String city = ipObj.getString("city");
						
				   if(city!=null)
						locObj.setCity(city);
				   if(country!=null)
						locObj.setCountry(country);
				   if(ip!=null)
						locObj.setIp(ip);
				   if(state!=null)
						locObj.setState(state);
						
				 }
			 }catch(Exception exp){
				  Log.i("RENRANIA-Utils", "getGetDetaisl Exception 3:"+exp.getLocalizedMessage());
				  // Clears any partly filled object, so when all three services fail the method
				  // returns null.
				  locObj = null;
					  
				 }		  
		  }
	   }
	   return locObj;
   }

   
	/**
	 * Opens a new DefaultHttpClient on each call and shuts its connection manager down in finally.
	 * Returns the body for status 200, the literal ERROR for any other status, and null when the
	 * request throws. The call blocks; on the main thread Android raises
	 * NetworkOnMainThreadException, which the last catch turns into a null result.
	 */
	public String httpGet(String sUrl){
		   HttpClient client = null;
		   String sResponse = null;
		   try{
			   HttpGet request = new HttpGet(sUrl);
			   client = new DefaultHttpClient();
			   HttpResponse response = client.execute(request);
			   int responseCode = response.getStatusLine().getStatusCode();
			   if(responseCode == 200)
			     sResponse = EntityUtils.toString(response.getEntity());
			   else
				 sResponse = "ERROR";
			}catch (ClientProtocolException e) {
					Log.i("RENRANIA-Utils", " ClientProtocolException :"+e.getLocalizedMessage());
				}catch (IOException e) {
					Log.i("RENRANIA-Utils", " IOException :"+e.getLocalizedMessage());
					
			   }catch (Exception e) {
					Log.i("RENRANIA-Utils", " Exception :"+e.getLocalizedMessage());
						
			    }
			   finally{
				  if (client != null)
				       client.getConnectionManager().shutdown();
			   }
		  return sResponse;
	   }
	
	
    public boolean isNetworkAvailable() {
    	   // A network that is still connecting also counts as available, so a true result does
    	   // not mean data can flow yet.
    	   ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	   NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    	   // if no network is available networkInfo will be null, otherwise check if we are connected
    	   if (networkInfo != null && networkInfo.isConnectedOrConnecting())
    	      return true;
    	   else
    	      return false;
            }  
    
	/**
	 * Logs at info level, prefixing every message with "RENRANIA -".
	 */
	public static void logMessage(String tag,String message){
		Log.i(tag, "RENRANIA -"+message);
	}
   
 
}
