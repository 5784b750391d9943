/*
 * Exposes the native "DBSystem" lexicon library through LexiconEngine, using one lazily created
 * instance. initialize must run first: it sets the ready flag, and every other engine method
 * checks that flag, returning null or false or doing nothing until it is set. Several methods also
 * screen out null or empty arguments before they reach native code.
 */
package com.cyralin.imejni;

import com.cyralin.framework.base.LoggableBase;
import com.cyralin.framework.utils.StringUtils;

/**
 * JNI 能力
 */

public class LexiconOperation extends LoggableBase implements LexiconEngine {

    /**
     * The JNI binding matches these native declarations to library functions by name and
     * signature, so renaming one or changing its parameter types breaks the link at call time.
     */
    private native void InitDBSystem(String dtmc, String vec, String gpy);
    private native String QueryPinYinSplit(String onepy,  boolean isQuan);
    private native String[] QueryNormal(String sPinYinAndWB);
    private native boolean SelectCand(String sQuery, String[] sOldCand, String sNewCand);
    private native String[] QuerySelect(String sqNode,String query);
    private native String[] QueryCustomWord();
    private native String[] QueryNextCustomWord();
    private native void AddCustomWord(String word, String code);
    private native void DeleteCustomWord(String word);
    private native void DeleteUserMakeWord(String word);
    private native boolean IsUserMakeWord(String word);
    private native boolean IsWB(String str);
    private native String  GetWBCodeByWord(String strWord);
    private native String[] GetFirst9GPyParse();
    private native void SyncUserData(String importFile,String exportFile);
    private native void SetCharacterSet(int iType);
    private native boolean SetOpenGBK(boolean isOpen);
    private native void SetInputMethod(int iType);
    private native void SetIsOpenPYWBFC(boolean isOpen);
    private native void SetOpenPYWBMultiphase(boolean isOpen);
    private native void SelectCloudCand(String sqNode,String query);
    private native void SetAutoMakeMode(boolean isAutoMake);
    private native void ReLoadCellDict(String sFile);
    private native void DoImportPhoneBook(String[] sFilePaths);
    private native void ClearPhoneBook();
    private native void SetFuzzyConfig(String[] str);
    private native String ComplexFontToSimplie(String strSource);
    private native String[] GetThinkVectorCandNode(String strzi);
    private native void SetOpenErrorCorrect(boolean flag);//拼音纠错
    private native void SetIsOpenStepTips(boolean flag);
    private native void SetMaxCandSize(int count);
    private native String GetCandSplit();
    private native boolean IsContainPinYin();//判断是否含有拼音
    private native String GetSelectCandPinYin(String selectCandStr);//获取所选候选的拼音
    static {
        // Runs once when the class is initialized; a missing library makes System.loadLibrary
        // throw UnsatisfiedLinkError, so the first use of this class fails.
        System.loadLibrary("DBSystem");
    }

    private static LexiconOperation instance;

    /**
     * Only initialize sets this flag, and nothing here clears it.
     */
    private boolean ready = false;

    private LexiconOperation() {
    }

    public static LexiconOperation getInstance() {
        if (instance == null)
            instance = new LexiconOperation();
        return instance;
    }

    /**
     * Never creates the instance, so it returns null until getInstance has been called.
     */
    public static LexiconOperation peekInstance() {
        return instance;
    }

    @Override
    public String getCandSplit() {
        return ready ? GetCandSplit() : null;
    }

    @Override
    public void setInputMethod(int iType) {
        if (ready) {
            log("setInputMethod inputMethod = " + iType);
            SetInputMethod(iType);
        }
    }

    @Override
    public void initialize(String dtmc, String vec, String gpy) {
        // ready is set only after InitDBSystem returns, so a Java exception thrown from it leaves
        // the engine unready; calling initialize again re-runs the native initialization.
        InitDBSystem(dtmc, vec, gpy);
        ready = true;
    }

    @Override
    public void setOpenErrorCorrect(boolean flag) {
        if (ready) {
            SetOpenErrorCorrect(flag);
        }
    }
    @Override
    public void setFuzzyConfig(String[] str) {
        // A null or empty array is skipped, leaving the previous fuzzy configuration in place.
        if (ready && str != null && str.length > 0) {
            SetFuzzyConfig(str);
        }
    }

    @Override
    public boolean selectCand(String sQuery, String[] sOldCand, String sNewCand) {
        return ready ? SelectCand(sQuery, sOldCand, sNewCand) : false;
    }

    @Override
    public String[] querySelect(String sqNode,String query) {
        // Null arguments are passed as empty strings, as the interface documents.
        return ready ? QuerySelect(sqNode != null ? sqNode : "",
                query != null ? query : "") : null;
    }

    @Override
    public String[] queryWb(String str, boolean isTrue_7 ) {
        // The flag is handed to QueryWB as its IsErrorCorrect argument; a null code returns null
        // without calling native code.
        return ready && str != null ? QueryWB(str, isTrue_7) : null;
    }

    @Override
    public String[] getThinkVectorCandNode(String strzi) {
        return ready ? GetThinkVectorCandNode(strzi) : null;
    }

    @Override
    public String getSelectCandPinYin(String selectCandStr) {
        return ready ? GetSelectCandPinYin(selectCandStr) : null;
    }

    @Override
    public String queryPinYinSplit(String onepy, boolean isQuan) {
        return ready && onepy != null ? QueryPinYinSplit(onepy, isQuan) : null;
    }

    @Override
    public String[] queryCustomWord() {
        return ready ? QueryCustomWord() : null;
    }

    @Override
    public String[] queryNextCustomWord() {
        return ready ? QueryNextCustomWord() : null;
    }

    @Override
    public boolean isWb(String word) {
        // Before initialization this returns false, the same answer as for input that is not wubi
        // code.
        return ready ? IsWB(word) : false;
    }

    @Override
    public void setOpenPywbMultiphase(boolean isOpen) {
        if (ready) {
            SetOpenPYWBMultiphase(isOpen);
        }
    }

    @Override
    public String getWbCodeByWord(String word) {
        // An input that StringUtils.isEmpty reports as empty returns null without a native call.
        return ready && !StringUtils.isEmpty(word) ? GetWBCodeByWord(word) : null;
    }

    @Override
    public void setOpenPywbFc(boolean isOpen) {
        if (ready) {
            SetIsOpenPYWBFC(isOpen);
        }
    }

    @Override
    public void setOpenStepTips(boolean flag) {
        if (ready) {
            SetIsOpenStepTips(flag);
        }
    }

    @Override
    public boolean containsPinYin() {
        return ready ? IsContainPinYin() : false;
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String[] getFirst9GPyParse() {
        return ready ? GetFirst9GPyParse() : null;
    }

    @Override
    public String[] queryNormal(String sPinYinAndWB) {
        // Unlike queryWb, a null input is passed straight through to the native call.
        return ready ? QueryNormal(sPinYinAndWB) : null;
    }

    /**
     * Not part of LexiconEngine, so callers need the concrete type; the same holds for
     * reloadCellDict, importPhoneBook and clearPhoneBook.
     */
    public void syncUserData(String importFile,String exportFile) {
        if (ready) {
            SyncUserData(importFile, exportFile);
        }
    }

    @Override
    public void setCharacterSet(int iType) {
        if (ready) {
            SetCharacterSet(iType);
        }
    }

    @Override
    public void setOpenGbk(boolean isOpen) {
        if (ready) {
            // SetOpenGBK returns a boolean, which is discarded here.
            SetOpenGBK(isOpen);
        }
    }

    @Override
    public void addCustomWord(String word, String code) {
        // Both the word and its code must be non-empty, or nothing is added.
        if (ready && !StringUtils.isEmpty(word) && !StringUtils.isEmpty(code)) {
            AddCustomWord(word, code);
        }
    }

    @Override
    public void deleteCustomWord(String word) {
        if (ready && !StringUtils.isEmpty(word)) {
            DeleteCustomWord(word);
        }
    }

    @Override
    public boolean isUserMakeWord(String word) {
        return ready ? IsUserMakeWord(word) : false;
    }

    @Override
    public void deleteUserMakeWord(String word) {
        if (ready) {
            // Unlike deleteCustomWord, the word reaches native code without an emptiness check.
            DeleteUserMakeWord(word);
        }
    }

    @Override
    public String toSimplifiedFont(String source) {
        return ready && !StringUtils.isEmpty(source) ? ComplexFontToSimplie(source) : null;
    }

    @Override
    public void setAutoMakeMode(boolean isAutoMake) {
        if (ready) {
            SetAutoMakeMode(isAutoMake);
        }
    }

    @Override
    public void setMaxCandSize(int maxSize) {
        if (ready) {
            SetMaxCandSize(maxSize);
        }
    }

    @Override
    public void selectCloudCand(String sqNode, String query) {
        // A cloud candidate is recorded only when both the node and the query are non-empty.
        if (ready && !StringUtils.isEmpty(sqNode)
                && !StringUtils.isEmpty(query)) {
            SelectCloudCand(sqNode, query);
        }
    }

    public void reloadCellDict(String sFile) {
        if (ready) {
            ReLoadCellDict(sFile);
        }
    }

    public void importPhoneBook(String[] sFilePaths) {
        // A null or empty path array is skipped.
        if (ready && sFilePaths != null && sFilePaths.length > 0) {
            DoImportPhoneBook(sFilePaths);
        }
    }

    public void clearPhoneBook() {
        if (ready) {
            ClearPhoneBook();
        }
    }

    /**
     * The native wubi query used by queryWb.
     */
    private native String[] QueryWB(String InputCode, boolean IsErrorCorrect);
}
