/*
 * Reads device identifiers and SIM readiness for up to two SIM slots and caches them in one static
 * instance built on the first getInstance call. The values start from TelephonyManager's
 * no-argument getDeviceId and getSimState, or false and null for the second slot. Reflective calls
 * to slot-indexed methods then overwrite them: first the methods ending in "Gemini", and if either
 * of those throws, the plain names taking a slot index. Every reflection failure is wrapped in
 * PhoneReflectionException carrying the method name.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class PhoneInfo 
{

	public static PhoneInfo info;
	public String deviceId;
	public String secondDeviceId;
	public boolean simReady;
	public boolean secondSimReady;
	
	
	/**
	 * Finds a public method with the given name that takes one int on the TelephonyManager's
	 * runtime class, and calls it with queryIndex. Returns the result's toString, or null when the
	 * call returns null.
	 */
	public static String invokePhoneString(Context context, String method, int queryIndex) throws PhoneReflectionException 
	{

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);		

		try 
		{
			Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
			Class<?>[] parameter = new Class[1];
	        parameter[0] = int.class;
			Method method1 = telephonyClass.getMethod(method,parameter);

	        Object ob_phone = method1.invoke(telephony, queryIndex);
	        
	        if (ob_phone != null)
	        {
	        	return ob_phone.toString();
	        }

		} 
		catch (Exception e) 
		{
			
			e.printStackTrace();
			throw new PhoneReflectionException(method);
		}
		
		return null;
	}
	
	public static PhoneInfo getInstance(Context context)
	{
		if(info == null) 
		{
			info = new PhoneInfo();
			
			final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			info.deviceId = telephonyManager.getDeviceId();
			
			info.secondDeviceId = null;
			
			// A field keeps its earlier value when its own call throws. For example, if the first
			// Gemini call succeeds and the second throws, the fallback runs. If the fallback then
			// fails on index 0, deviceId keeps the Gemini value.
			try 
			{
				info.deviceId = invokePhoneString(context, "getDeviceIdGemini", 0);
				info.secondDeviceId = invokePhoneString(context,"getDeviceIdGemini",1);
			} 
			catch (PhoneReflectionException e) 
			{
				
				e.printStackTrace();
				
				try 
				{
					info.deviceId = invokePhoneString(context,"getDeviceId", 0);
					info.secondDeviceId = invokePhoneString(context,"getDeviceId", 1);
				} 
				catch (PhoneReflectionException e1) 
				{
					e1.printStackTrace();
				}
			}
			
			// SIM readiness follows the same two-stage override as the device ids above.
			info.simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
			info.secondSimReady = false;
			
			try 
			{
				info.simReady = invokeSimReady(context,"getSimStateGemini", 0);				
				info.secondSimReady = invokeSimReady(context,"getSimStateGemini",1);
			} 
			catch (PhoneReflectionException e) 
			{
				
				e.printStackTrace();
				
				try 
				{
					info.simReady = invokeSimReady(context,"getSimState",0);
					info.secondSimReady = invokeSimReady(context,"getSimState",1);
				}
				catch (PhoneReflectionException e1) 
				{
					
					e1.printStackTrace();
				}
			}
		}
		
		return info;
	}
	
	/**
	 * True only when a slot-1 lookup returned a non-null value.
	 */
	public boolean hasSecondDeviceId() 
	{
		return secondDeviceId != null;
	}
	
	public boolean isSimReady() 
	{
		return simReady;
	}
	
	public boolean isSecondSimReady() 
	{
		return secondSimReady;
	}
	
	
	/**
	 * Parses the result's string form as an int and compares it with SIM_STATE_READY; a null
	 * result gives false. A non-numeric string throws NumberFormatException inside the try, which
	 * becomes PhoneReflectionException.
	 */
	public static boolean invokeSimReady(Context context, String method, int queryIndex) throws PhoneReflectionException 
	{

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		try 
		{
			Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
			Class<?>[] parameter = new Class[1];
	        parameter[0] = int.class;
			Method method1 = telephonyClass.getMethod(method,parameter);

	        Object ob_phone = method1.invoke(telephony, queryIndex);
	        
	        if (ob_phone != null)
	        {
	        	int simState = Integer.parseInt(ob_phone.toString());
				if (simState == TelephonyManager.SIM_STATE_READY) 
				{
					return true;
				}
	        }
		
		} 
		catch (Exception e) 
		{
			
			e.printStackTrace();
			throw new PhoneReflectionException(method);
		}
		
		return false;
	}
	
	
	public static class PhoneReflectionException extends Exception
	{

		private static final long serialVersionUID = -996812356902545308L;

		public PhoneReflectionException(String detailMessage) 
		{
			super(detailMessage);
		}
		
		
	}
	
}
