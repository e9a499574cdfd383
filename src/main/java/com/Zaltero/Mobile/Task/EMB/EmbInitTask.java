package com.Zaltero.Mobile.Task.EMB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.Mobile.ZalteroContext;
import com.Zaltero.Mobile.Native.EMBDRM;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBLib;
import com.Zaltero.Mobile.Native.FnDocument;
import com.Zaltero.Mobile.Native.FnDrm;
import com.Zaltero.Mobile.Task.EMB.Result.InitResult;

/**
 * This class is used to initialize EMBDoc and EMBLib
 *
 */
public class EmbInitTask extends AEMBTask<InitResult>{
	InitResult result=new InitResult();
	String mEnvelop;
	String mPublicKey;
	Datahelper mDatahelper=null;
	private FnDrm mFnDrm;
	private Context mContext;
	private String filename;
	private String fontname;
	private String password;
	private String drm_account;
	private String drm_password;
	int libsize;
	
	/**
	 * Construction
	 * @param libSize memory size passed to the library initialization
	 * @param filename the name of a document file
	 * @param fontname A path to fontfile,use default font or a customized one
	 * @param password password for password protected PDF files, or null for
	 * non-password protected files.
	 */
	public EmbInitTask(int libSize,String filename,String fontname,String password) {
		this.filename=filename;
		this.fontname=fontname;
		this.password=password;
		this.libsize=libSize;
		DRMInit();
	}
	/**
	 * Construction
	 * @param context Current activity context
	 * @param libSize memory size passed to the library initialization
	 * @param filename the name of a document file
	 * @param fontname A path to fontfile,use default font or a customized one
	 * @param password Password for password protected PDF files, or null for
	 * non-password protected files.
	 * @param drm_account account used to decrypt DRM file
	 * @param drm_password password used to decrypt DRM file
	 */
	public EmbInitTask(Context context,int libSize,String filename,String fontname,String password,String drm_account,String drm_password) {
		this.filename=filename;
		this.fontname=fontname;
		this.password=password;
		this.libsize=libSize;
		this.mContext=context;
		this.drm_account=drm_account;
		this.drm_password=drm_password;
		DRMInit();
	}

	@Override
	public InitResult execute() {
		InitResult result=new InitResult();
		result.lib=new EMBLib();
		int ret=result.lib.FeMemInitMemory(libsize,ZalteroContext.Configure.libtype);
		if(ret==0)
		{
			// Loaded only after memory init succeeds and before the document is opened.
			result.lib.FeFontLoadCNSCMap();
			result.lib.FeFontLoadGBCMap();
			result.lib.FeFontLoadGBExtCMap();
			result.lib.FeFontLoadJapanCMap();
			result.lib.FeFontLoadJapanExtCMap();
			result.lib.FeFontLoadKoreaCMap();
			result.lib.FeLoadJbig2Decoder();
			result.lib.FeLoadJpeg2000Decoder();
			result.doc=new EMBDoc();
			ret=result.doc.FeDocLoad(filename,fontname,password);
			// 8: loading not finished yet, continue
			while(ret==8)
			{
				ret=result.doc.FeDocContinueLoad();
			}
			if(ret!=0)
			{
				// On load failure the library memory is freed and lib cleared, so callers see lib
				// == null with the nonzero ret.
				result.lib.FeMemDestroyMemory();
				result.lib=null;
			}else{
				int re=DRM(result.doc);
				// Only positive DRM codes count as failure. The library is then torn down the same
				// way, and ret carries the DRM code.
				if(re>0)
				{
					result.lib.FeMemDestroyMemory();
					result.lib=null;
					ret=re;
				}
			}
		}
		result.ret=ret;
		return result;
	}

	@Override
	public boolean needContinue(InitResult lastRet) {
		return false;
	}

	@Override
	public InitResult stepAction(InitResult lastRet) {
		return null;
	}
	@Override
	public String toString()
	{
		return "InitTask:"+filename+";"+fontname+";"+password;
	}
	
	/**
	 * Decrypt document.
	 * @param Doc emb document
	 * @return 0 on success, otherwise an error code
	 */
	public int DRM(EMBDoc Doc) {
		//try to check if the doc is protected, if not, return.
		int result = 0;
		EMBDRM mEMBDRM = new EMBDRM(Doc);
		FnDocument mDoc=FnDocument.getInstance();
		int err=mDoc.FnIsZalteroWrapper(Doc.getmDocAddress());
		if(err==0){
			err=mDoc.FnIsZalteroDRM(Doc.getmDocAddress(), null);
		}
		
		// Only err == 1 marks the document as protected. Any other value skips DRM and returns 0.
		// The DRM check is asked only when the wrapper check gave 0.
		if (err == 1) {
			result = mEMBDRM.FeDrmGetFileIDResult();
			if (result != 0) {
				mDatahelper.close();
				return result;
			}
			String FileID = mEMBDRM.FeDrmGetFileID();
			//find the specified DRM envelope that in local database
			String envelop,key;
			
			// SelectItem also loads mEnvelop and mPublicKey, which the else branch uses.
			if (!SelectItem(FileID)) {
				//there is no DRM envelope like this one in local database, so get it
				if (drm_account == null || drm_password == null) {
					// 57 is returned when nothing is cached and the account or password is
					// missing.
					mDatahelper.close();
					return 57;
				}
				result = mEMBDRM.FeDrmGetEnvelop(1);
				if (result != 0) {
					mDatahelper.close();
					return result;
				}
				envelop = mEMBDRM.getEnvelop();
				key=mEMBDRM.getPublicKEY();
				//save the DRM envelope into the local database
				InsertItem(FileID,envelop,key);
			} else {
				//use the envelope found in the local database
				envelop=mEnvelop;
				key=mPublicKey;
			}
			if (envelop == null) {
				Doc.FeDocClose();
				
				mDatahelper.close();
				return result;
			}
			
			//set the DRM envelope here
			System.out.println("SET11111");
			result = mEMBDRM.FeDrmSetEnvelop(envelop,key);
			System.out.println("SET22222\t"+result);
			if (result != 0) {
				// Code 55 removes the cached row, so the next open misses the cache and fetches a
				// new envelope.
				if(result==55)
				{
					DeleteItem(FileID);
				}
				mDatahelper.close();
				return result;
			}
			//reload the document after the envelope is set
			Doc.FeDocClose();
			// Reopens with the same file, font and password as execute so the set envelope takes
			// effect. result still holds the 0 from FeDrmSetEnvelop.
			Doc.FeDocLoad(filename, fontname,password);

		}
		// The helper is closed on every return path, including for unprotected documents.
		mDatahelper.close();
		return result;
	}
	public void  DRMInit(){
		mFnDrm = FnDrm.getInstance();
		// Only creates the helper. SQLiteOpenHelper opens the database lazily on the first
		// get...Database call.
		if(mDatahelper==null){
			 createDataBase();
		}
	}
	 public  void  createDataBase(){
		 mDatahelper=new Datahelper(mContext, "DRMHelper", null, 1);
	 }
	 //select a drm envelope from database
	 public  boolean  SelectItem(String id ){
		 SQLiteDatabase db=mDatahelper.getReadableDatabase();
		 // Single quotes are doubled so the id fits inside an SQL string literal, e.g. a'b becomes
		 // a''b.
		 String SQL_filepath= id.replaceAll("'", "''");
		 String sql_select="DocID='"+SQL_filepath+"'";
		 String[] col={"PublicKey","Envelop"};
		 Cursor cursor=db.query("ZalteroReaderDRM", col, sql_select, null, null, null, null);
		 // Both are cleared first, so a miss leaves them null. Only the first matching row is
		 // read.
		 mPublicKey=null;
		 mEnvelop=null;
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				mPublicKey=cursor.getString(0);
				mEnvelop=cursor.getString(1);
			}
		cursor.close();
		// A row counts as found only if its Envelop is non-null.
		if (mEnvelop!=null) {
			return true;
		}
		return false;
		 
	 }
	 // check the file is existing in database
	 public boolean checkItemexist(String id) {
			SQLiteDatabase db = mDatahelper.getReadableDatabase();
			String SQL_filepath = id.replaceAll("'", "''");
			String sql_select = "DocID='" + SQL_filepath + "'";
			String[] col = { "PublicKey", "Envelop" };
			Cursor cursor = db.query("ZalteroReaderDRM", col, sql_select, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		}
	 //save drm files into database
	 public void InsertItem(String id , String envelop ,String key)
	 {
		 if (checkItemexist(id)) {
			 DeleteItem(id);
		 }
		 String ID=id.replaceAll("'", "''");
		 String KEY=key.replaceAll("'", "''");
		 String ENVELOP=envelop .replaceAll("'", "''");
		 SQLiteDatabase db = mDatahelper.getWritableDatabase();
		 	ContentValues values = new ContentValues();
			values.put("DocID", ID);
			values.put("PublicKey", KEY);
			values.put("Envelop",ENVELOP);
			db.insert("ZalteroReaderDRM", null, values);
			
	 }
	//delete a specified DRM envelope from database
	 private void DeleteItem(String id) {
			// An SQLException from the delete is swallowed, so it never aborts the DRM flow.
			try {
				SQLiteDatabase db = mDatahelper.getWritableDatabase();
				String SQL_id = id.replace("'", "''");
				String sql_delete = "DocID='" + SQL_id + "'";
				db.delete("ZalteroReaderDRM", sql_delete, null);
			} catch (SQLException e) {
			}
		}
	 //SQLite helper holding the stored DRM envelopes
	 class Datahelper extends SQLiteOpenHelper{

			public Datahelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
					int version) {
				// The passed name, factory and version are ignored. The file is always
				// ZalteroReaderHelper, version 1.
				super(context, "ZalteroReaderHelper", null, 1);
			}

			/*
			 * create database
			 *
			 * @param db
			 */
			@Override
			public void onCreate(SQLiteDatabase db) {
				// No unique constraint on DocID, so several rows for one document can exist.
				String sql = "CREATE TABLE IF NOT EXISTS ZalteroReaderDRM(DocID \t\tTEXT NOT NULL ,PublicKey \tTEXT NOT NULL,Envelop \tTEXT NOT NULL);";
				db.execSQL(sql);
			}

			/**
			 * The version is always 1, so this never runs.
			 */
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			}

		}

}
