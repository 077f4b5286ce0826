/*
 * Holds one result that is delivered to an EvalListener: the session token, whether it is the last
 * result for that token, its Type, and JSON text, binary data or a recording path. Getters are
 * public while setters are protected, so only classes in this package or subclasses fill it in.
 */
package com.lanvatia.aiengine;

import org.json.JSONObject;

public class EvalResult {
    private String tokenId = null;
    private boolean isLast = false;
    private Type type = Type.UNKNOWN;
    private String text = null;
    private byte[] binData = null;
    private String recFilePath = null;

    public String getTokenId() {
        return tokenId;
    }
    public boolean isLast() {
        return isLast;
    }
    public Type getType() {
        return type;
    }
    public String getText() {
        return text;
    }
    public byte[] getBinData(){
        return binData;
    }
    public String getRecFilePath(){ return recFilePath; }

    protected void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
    protected void setLast(boolean last) {
        isLast = last;
    }
    protected void setType(Type type) {
        this.type = type;
    }
    protected void setText(String text) {
        this.text = text;
    }
    /**
     * Builds the text as JSON with the message escaped by JSONObject.quote. For example, errId
     * 900002 and message bad give {"errId":900002, "error":"bad"}. It replaces text but leaves
     * type unchanged, so the caller must set ERROR separately.
     */
    protected void setError(int errId, String error) {
        this.text = "{\"errId\":" + errId + ", \"error\":" + JSONObject.quote(error) + "}";
    }
    protected void setBinData(byte[] data){
        binData=data;
    }

    protected void setRecFilePath(String recFilePath){
        this.recFilePath = recFilePath;
    }
    @Override
    public String toString() {
        return "EvalResult{" +
                "tokenId='" + tokenId + '\'' +
                ", isLast=" + isLast +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", recFilePath='" + recFilePath + '\'' +
                '}';
    }

    /**
     * RecognitionSession.fireEvalResult uses this value to choose which listener callback runs.
     */
    public enum Type {
        UNKNOWN,
        ERROR,
        RESULT,
        BIN,
        VAD,
        SOUND_INTENSITY
    }
}
