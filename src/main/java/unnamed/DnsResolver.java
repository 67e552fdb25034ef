/*
 * Builds a DNS query by hand, sends it over UDP to the device's first DNS server, and times the
 * exchange in milliseconds. measureDnsResolveTime tries to clear the InetAddress cache, then calls
 * queryDns. queryDns gets the server from ServerLookup, writes a header from createDefaultHeader
 * and one question, sends the packet, and waits in receivePacket for a reply for up to about 15
 * seconds. The reply goes into a DnsResponse whose result is dropped. queryDns catches and prints
 * its exceptions instead of throwing them, so the measured time also covers failed or timed-out
 * lookups. getInstance keeps one shared resolver in a static field.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class DnsResolver {

	public static String TAG = "rv";
	public Context context;
	
	public static DnsResolver instance;

	/**
	 * Writes the 12-byte header in network order: id as two bytes, flags and responseCode as one
	 * byte each (ByteArrayOutputStream.write keeps only the low 8 bits), then the four section
	 * counts as two bytes each.
	 */
	public static void writeHeader(ByteArrayOutputStream out,
			DnsHeader header) throws IOException {
		writeShort(out, header.id);
		out.write(header.flags);
		out.write(header.responseCode);
		writeShort(out, header.questionCount);
		writeShort(out, header.answerCount);
		writeShort(out, header.authorityCount);
		writeShort(out, header.additionalCount);
	}

	/**
	 * Big-endian: for 0xdafe, b[0] is 0xda and b[1] is 0xfe; any bits above the low 16 are
	 * dropped.
	 */
	public static void writeShort(ByteArrayOutputStream out, int value)throws IOException {
		byte[] b = new byte[2];
		b[0] = (byte) ((value >> 8) & 0xff);
		b[1] = (byte) (value & 0xff);
		out.write(b);
	}

	/**
	 * Encodes the name as length-prefixed labels ending in a zero byte, then the query type and
	 * class, e.g. "a.bc" becomes 1,'a',2,'b','c',0.
	 */
	public static void writeQuestion(ByteArrayOutputStream out,int type, String domain) throws IOException {
		String[] parts = domain.split("\\.");
		for (String part : parts) {
			out.write(part.length());
			writeString(out, part);
		}
		out.write(0);
		writeShort(out, type);
		// Class 1 is the Internet (IN) class.
		writeShort(out, 1);
	}

   public static void writeString(ByteArrayOutputStream out, String str) throws IOException {
		// Uses the platform default charset and writes no length prefix, so callers must write the
		// length first.
		out.write(str.getBytes());
	}

   /**
    * The flags byte 0x01 sets recursion-desired, so the server is asked to resolve fully. The id
    * is fixed, so every query carries the same id.
    */
   public static DnsHeader createDefaultHeader() {
		DnsHeader header = new DnsHeader();
		header.id = 0xdafe;
		header.flags = 0x01;
		header.responseCode = 0x00;
		header.questionCount = 1;
		header.authorityCount = 0;
		header.answerCount = 0;
		header.additionalCount = 0;
		return header;
	}

   /**
    * Created lazily on the first call; later calls ignore their Context and return the instance
    * built from the first one.
    */
   public static DnsResolver getInstance(Context context) {
		if (instance == null) {
			instance = new DnsResolver(context);
		}
		return instance;
	}
   
   public DnsResolver(Context context) {
		this.context = context;
	}
   
   /**
    * Looks up a public static clearDnsCache on InetAddress by reflection; if the runtime has no
    * such method, the exception is only logged.
    */
   public void clearDnsCache() {
		Class<?> inetAddressClass;
		try {
			inetAddressClass = Class.forName("java.net.InetAddress");
			Method clearCacheMethod = inetAddressClass.getMethod("clearDnsCache");
			clearCacheMethod.setAccessible(true);
			clearCacheMethod.invoke(null);
		} catch (Exception e) {
			AppLogger.log(TAG, "clearDnsCache-->" + e.getMessage());
		}
	}
   
   /**
    * Divides elapsed nanoseconds by 1,000,000 with integer division, so 23,700,000 ns gives 23.
    * The result stays 0 only if an exception escapes before totalTime is assigned.
    */
   public long measureDnsResolveTime(String host) {
	   long totalTime = 0L;
	   
		try {
			clearDnsCache();
			
			long ipv4StartTime = System.nanoTime();
			queryDns(host);
			long ipv4EndTime = System.nanoTime();		
			AppLogger.log(TAG, "ipv start time for dns time " + ipv4StartTime);
			AppLogger.log(TAG, "ipv end time for dns time " + ipv4EndTime);
			totalTime = (ipv4EndTime - ipv4StartTime) / (1000 * 1000);
			AppLogger.log(TAG, "ipv total time for dns time " + totalTime);
		} catch (Exception e) {
			AppLogger.log(TAG, "getDnsResolveTime Exception-->" + e.getMessage());
		}
		
		return totalTime;
	}
   
   /**
    * Uses only the first server returned. An empty array throws ArrayIndexOutOfBoundsException,
    * which queryDns catches.
    */
   public final String getDnsServer() throws Exception {
	   ServerLookup serverLookup = new ServerLookup(context);
	   final String dnsServer = serverLookup.getDnsServers()[0];
	   
	   AppLogger.log(TAG, "DnsServer--->" + dnsServer);
	   
	   return dnsServer;
   }
   
   public final void queryDns(String host) { 	
		try {
			String server = getDnsServer();			
			AppLogger.log(TAG, "Default server-->" + server);
			InetAddress serverAddress = null;
			try {
				serverAddress = InetAddress.getByName(server);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			
			new Query();
			DatagramSocket socket = new DatagramSocket();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			DnsHeader header = createDefaultHeader();
			writeHeader(out, header);		
				
			// Query type 255 asks for records of any type for host.
			writeQuestion(out,255,host);
			
			try {
				byte[] requestSerialized = out.toByteArray();
				
				// 53 is the standard DNS port. An IOException from send is ignored, so the code
				// still goes on to wait for a reply.
				DatagramPacket packet = new DatagramPacket(requestSerialized, requestSerialized.length,serverAddress, 53);
				socket.send(packet);
			
			} catch (IOException e) {
			}
				
			try {
					// A reply longer than 1024 bytes is cut off at the buffer length by receive.
					byte[] responseBuffer = new byte[1024]; 
					
					DatagramPacket packet = new DatagramPacket(responseBuffer,responseBuffer.length);
					
					receivePacket(socket, packet);
					new DnsResponse(packet.getData(), packet.getLength());
					packet.getLength();
					// the response is not used; this always ends in the handler below
					throw null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The socket is closed whether the reply arrives, times out, or fails to
					// parse.
					socket.close();
				}
			}	
			catch(Exception e)
			{
			  e.printStackTrace();
			}
			
			
			
		}
		 
		public class Query {
			public DnsHeader header;

			public Query() {
				header = new DnsHeader();
			}
		}	

		
		/**
		 * Sets a 1-second socket timeout and retries after each SocketTimeoutException until 15
		 * seconds of wall time have passed. It returns on the first datagram received and throws
		 * SocketTimeoutException once the deadline is reached.
		 */
		public final void receivePacket(DatagramSocket socket, DatagramPacket packet) throws IOException {
			socket.setSoTimeout(1000);				
			long timeoutMS = System.currentTimeMillis() + 15000;
			
			while (System.currentTimeMillis() < timeoutMS) {				   				
				try {
					socket.receive(packet);
					return;
				} catch (SocketTimeoutException e) {
				
				}
			}
						
			throw new SocketTimeoutException();
		}	
		

		/**
		 * flags and responseCode are serialized as single bytes; id and the four counts are
		 * serialized as 16-bit values.
		 */
		public static class DnsHeader {

			public int id;
			public int flags;
			public int responseCode;
			public int questionCount;
			public int answerCount;
			public int authorityCount;
			public int additionalCount;

		}
			
		
}
