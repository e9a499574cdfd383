/*
 * Builds the three DRM requests for a PDF: SessionBegin, AuthAccount and GetEnvelop. isZalteroDRM
 * must be called first and must return true, because it stores the document's encryption parameter
 * block and every builder reads items from that block by index. Each builder creates a Foac
 * through DrmNative, sets the session and request IDs, adds one sub-category per field with a
 * "Value" attribute, serializes the Foac and deletes it. The account, password, device serial,
 * userID, RSA key field and encryptString come from BaseFoac. destroy frees the native parameter
 * block once the requests are done.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.text.TextUtils;

import cn.com.ixratra.sepreader.bean.Book;

import com.zaltero.general.DrmNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.PdfDrmNative;
import com.zaltero.general.PdfSecurityNative;
import com.zaltero.general.RtNative;

import java.security.SecureRandom;

/**
 * PDF variant of the Foac request builder. It reads the Zaltero DRM encryption parameters of the
 * document and builds each request as an XML body prefixed with "XmlContent=".
 */
public class PdfFoac extends BaseFoac {

    /**
     * Null until isZalteroDRM finds a DRM wrapper. The builders pass it to
     * getEncryptParamsItemString without checking it.
     */
    protected ObjectRef mEncryptParams = null;


    public PdfFoac(String userName, String password, Book book, ObjectRef document, String userID) {
        super(userName, password, book, document, userID);
    }

    /**
     * Returns true only when the document is a DRM wrapper and its parameter block can be read. In
     * that case the block is also stored in mEncryptParams.
     */
    public boolean isZalteroDRM(){
        boolean isZalteroDrm = false;

        if( PdfDrmNative.isDocWrapper(document)){

            mEncryptParams = PdfDrmNative.getEncryptParams(document);
            if (mEncryptParams != null) {
                PdfDrmNative.getEncryptParamsItemString(mEncryptParams, 9);

                isZalteroDrm = true;
            }
        }
        return isZalteroDrm;
    }

    /**
     * Freed by destroy if it is set. No code in this class assigns it.
     */
    private ObjectRef security = null;

    /**
     * Call this only after the last request has been built, since every builder reads
     * mEncryptParams.
     */
    public void destroy() {
        if (mEncryptParams != null) {
            PdfDrmNative.releaseEncryptParams(mEncryptParams);

        }
        if (security != null) {
            PdfSecurityNative.destroySecurity(security);
        }
    }

    /**
     * Returns null if the Foac cannot be created or has no data category. In the second case the
     * Foac is still deleted, so no native object is left behind.
     */
    @Override
    protected String getSessionBeginRequest(String sessionID) {
        String result = null;
        // Create Foac object.
        com.zaltero.general.ObjectRef foac =  DrmNative.createFoac(true);
        if( foac != null ){
            // Set session ID.
            DrmNative.setFoacSessionID(foac, sessionID);

            com.zaltero.general.ObjectRef category = DrmNative.getFoacDataCategory(foac);
            if( category != null ){
                // Set request
                DrmNative.setFoacRequestID(foac, "SessionBegin");

                com.zaltero.general.ObjectRef valueNode = DrmNative.addSubCategory(category, "FlowCode", true);
                // Item 6 is sent as FlowCode as read, without going through encryptString.
                String flowCode = PdfDrmNative.getEncryptParamsItemString(mEncryptParams, 6);
                DrmNative.setCategoryAttribute(valueNode, "Value", flowCode);
                // Save Foac in a xml string
                String xmlContent = DrmNative.saveFoac(foac);
                // delete Foac object.
                DrmNative.deleteFoac(foac);

                result = "XmlContent=" + xmlContent;
            }
            else
                DrmNative.deleteFoac(foac);
        }
        return result;
    }

    /**
     * All four fields go through encryptString before they are added. Their order in the XML is
     * account, password, order ID, file ID.
     */
    @Override
    protected String getCheckAccountRequest(String sessionID){
        String encryptFileID = PdfDrmNative.getEncryptParamsItemString(mEncryptParams, 5);
        String strEncryptFileID = encryptString(encryptFileID);
        String orderID = PdfDrmNative.getEncryptParamsItemString(mEncryptParams, 7);
        String strOrderID= encryptString(orderID);
        String strEncryptAccount = encryptString(mUserName);
        String strEncryptPassword = encryptString(mPassword);

        // Create Foac object.
        com.zaltero.general.ObjectRef foac = DrmNative.createFoac(true);

        // Set session ID.
        DrmNative.setFoacSessionID(foac, sessionID);
        // set request
        DrmNative.setFoacRequestID(foac, "AuthAccount");

        String result = null;
        com.zaltero.general.ObjectRef category = DrmNative.getFoacDataCategory(foac);
        // With no data category, the Foac is deleted and null is returned instead of a partial
        // body.
        if( category == null ) {
            DrmNative.deleteFoac(foac);
            result = null;
        }
        else {
            com.zaltero.general.ObjectRef valueNode = DrmNative.addSubCategory(category, "EncryptAccount", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strEncryptAccount);

            valueNode = DrmNative.addSubCategory(category, "EncryptPassword", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strEncryptPassword);

            valueNode = DrmNative.addSubCategory(category, "EncryptOrderID", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strOrderID);

            valueNode = DrmNative.addSubCategory(category, "EncryptFileID", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strEncryptFileID);

            // Save Foac in a xml string
            String xmlContent = DrmNative.saveFoac(foac);
            // delete Foac object.
            DrmNative.deleteFoac(foac);

            result = "XmlContent=" + xmlContent;
        }
        return result;
    }

    /**
     * Each call creates a new 1024-bit RSA key pair from 16 SecureRandom bytes and keeps it in
     * mRsaKey, replacing any earlier key. The public half is sent base64-encoded as ClientPubKey.
     */
    @Override
    public String getEnvelopRequest(String sessionID) {
        String encryptFileID = PdfDrmNative.getEncryptParamsItemString(mEncryptParams, 5);
        String strEncryptFileID = encryptString(encryptFileID);
        String orderID = PdfDrmNative.getEncryptParamsItemString(mEncryptParams, 7);
        // Unlike AuthAccount, which sends it as EncryptOrderID, this request sends the order ID as
        // read.
        String strOrderID= orderID;
        String strEncryptPassword = encryptString(mPassword);
        String strEncryptDeviceSN = encryptString(mDevSN);

        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        mRsaKey = DrmNative.createRsaKey(1024, bytes, null);
        // Returns before any Foac is created, so nothing needs to be deleted on this path.
        if( mRsaKey == null )
            return null;
        String strClientPubKey = RtNative.base64EncodeToString(mRsaKey.publicKey,0, mRsaKey.publicKey.length);

        com.zaltero.general.ObjectRef foac = DrmNative.createFoac(true);

        // Set session ID.
        DrmNative.setFoacSessionID(foac, sessionID);
        // set request
        DrmNative.setFoacRequestID(foac, "GetEnvelop");

        String result = null;

        com.zaltero.general.ObjectRef category = DrmNative.getFoacDataCategory(foac);
        if( category == null ) {
            DrmNative.deleteFoac(foac);

            result = null;
        }else {
            com.zaltero.general.ObjectRef valueNode = DrmNative.addSubCategory(category, "OrderID", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strOrderID);

            valueNode = DrmNative.addSubCategory(category, "EncryptFileID", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strEncryptFileID);

            valueNode = DrmNative.addSubCategory(category, "ClientPubKey", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strClientPubKey);

            // TextUtils.isEmpty is true for both null and "". The body therefore has five to seven
            // sub-categories, depending on whether a mail name and userID are present.
            if (!TextUtils.isEmpty(mUserName)) {
                valueNode = DrmNative.addSubCategory(category, "Usermail", true);
                DrmNative.setCategoryAttribute(valueNode, "Value", mUserName);
            }

            if (!TextUtils.isEmpty(userID)){
                valueNode = DrmNative.addSubCategory(category, "userID", true);
                DrmNative.setCategoryAttribute(valueNode, "Value", userID);
            }

            valueNode = DrmNative.addSubCategory(category, "EncryptPassword", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strEncryptPassword);

            valueNode = DrmNative.addSubCategory(category, "EncryptDeviceSN", true);
            DrmNative.setCategoryAttribute(valueNode, "Value", strEncryptDeviceSN);

            // Save Foac in a xml string
            String xmlContent = DrmNative.saveFoac(foac);
            // delete Foac object.
            DrmNative.deleteFoac(foac);

            result = "XmlContent=" + xmlContent;
        }
        return result;
    }
}
