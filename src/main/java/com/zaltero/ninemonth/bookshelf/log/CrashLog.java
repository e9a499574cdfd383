/*
 * Collects error lines left in logcat by the previous run of the app process and appends them to a
 * daily text file on the SD card. Run as a thread, it finds the pid of the process named
 * com.JoyReading and compares it with the pid saved in the private "log" preferences. With no
 * saved pid it only saves the current one and clears logcat. When the saved pid differs from the
 * current one, it dumps logcat and keeps lines that contain the saved pid and "E/". It then clears
 * logcat and saves the new pid. When the pids match, nothing is read or written.
 */
package com.zaltero.ninemonth.bookshelf.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CrashLog extends Thread {
     private Context context;
     public CrashLog(Context context){
    	 this.context=context;
     }
     @Override
	public void run() {// CRASH TO READ LOGCAT and WRITE THE LOG into THE SDCARD
		super.run();
		long start=System.currentTimeMillis();
		SharedPreferences log = context.getSharedPreferences("log", Context.MODE_PRIVATE);
		// Null until the preference has first been written.
		String lastpid=log.getString("lastpid", null);
		String currentpid=null;
		ActivityManager matt=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> listInfo = matt.getRunningAppProcesses();
		String processName="com.JoyReading";
		// If no running process has this name, currentpid stays null and the dump branch below is
		// skipped.
		for(int j=0;j<listInfo.size();j++){
			  if(processName.equals(listInfo.get(j).processName.toString())){
				  currentpid= new StringBuilder(String.valueOf(listInfo.get(j).pid)).toString();
				  break;
			  }
		}
		if(lastpid==null){
			SharedPreferences.Editor edit = log.edit();
			edit.putString("lastpid", currentpid);
			edit.commit();
			// Clearing logcat here means a later dump holds only entries written after this clear.
			String command1="logcat -c";
			try{
				finish(Runtime.getRuntime().exec(command1));
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		if(lastpid!=null){//logcat read log and write into sdcard
		    if(currentpid!=null&&!lastpid.equals(currentpid)){
			    // The -d option dumps the buffer and exits instead of streaming, so the read loop
			    // below ends when the output ends.
			    String command="logcat -d W*:s";
		        Process process=null;
		        try{
			        process=Runtime.getRuntime().exec(command);
		        }catch(IOException e){
			        e.printStackTrace();
		        }
		        InputStream inputStream=null;
		        BufferedReader bufferedReader=null;
		        FileWriter fw=null;
		        Date date = new Date();
		        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		        String logDate = dateFormat.format(date);
                DateFormat dateFormat2 = new SimpleDateFormat("HH-mm-ss");
                String currenttime = dateFormat2.format(new Date());
		        // One file per day, named yyyy-MM-dd and opened in append mode, so several dumps
		        // on one day go to the same file, each headed by its HH-mm-ss time.
		        String path="/mnt/sdcard/9yue/"+logDate+".txt";
		        File file=new File(path);
		        try{
			        fw=new FileWriter(file,true);
			        bufferedReader=new BufferedReader(new InputStreamReader(process.getInputStream()));
			        String w="===currenttime is "+currenttime+"===\r\n";
			        fw.write(w);
			        String line=bufferedReader.readLine();
			        while (line!=null) {//read one line from the logcat
				       // A line is kept only when it contains the previous pid as a substring and
				       // also contains "E/" anywhere.
				       if(line.indexOf(lastpid)!=-1){
					       if(line.indexOf("E/")!=-1){
					    	   fw.write(line+"\n");
					       }
				       }
				        line=bufferedReader.readLine();
			        }
		        }catch(FileNotFoundException e){
			        System.out.println(e.getStackTrace());
		    	    e.printStackTrace();
		        }catch(IOException e){
			        System.out.println(e.getStackTrace());
		        	e.printStackTrace();
		        }finally{
			        if(fw!=null){
				       try {
				    	fw.close();
				       } catch (IOException e) {
					    e.printStackTrace();
				       }
			        }
			        if(bufferedReader!=null){
				       try {
				    	bufferedReader.close();
				       } catch (IOException e) {
				    	e.printStackTrace();
				       }
			        }
			        if(inputStream!=null){
				       try {
					     inputStream.close();
				       } catch (IOException e) {
					      e.printStackTrace();
				       }
			          }
			       // This runs in the finally block, so the dump process is closed and logcat is
			       // cleared even after a read or write error.
			       finish(process);
			       String command2="logcat -c";
			       try{
				      finish(Runtime.getRuntime().exec(command2));
			           }catch(IOException e){
				         e.printStackTrace();
			            }
			         // Saving the new pid makes the next run compare against this process.
			         SharedPreferences.Editor edit = log.edit();
			         edit.putString("lastpid", currentpid);
			         edit.commit();
                }
           }
		}
		long end=System.currentTimeMillis();
		System.out.println("====================crash log has time is "+(end-start)+"ms");
	}

	/**
	 * Closes all three streams of p, waits for it to end and destroys it; a null p is ignored. An
	 * interrupt during the wait restores the thread's interrupt flag, and the process is still
	 * destroyed.
	 */
	private static void finish(Process p){
		if(p==null){
			return;
		}
		try{
			p.getErrorStream().close();
			p.getOutputStream().close();
			p.getInputStream().close();
		}catch(IOException e){
			e.printStackTrace();
		}
		try{
			p.waitFor();
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
		p.destroy();
	}
}
