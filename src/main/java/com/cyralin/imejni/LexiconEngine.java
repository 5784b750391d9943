package com.cyralin.imejni;

/**
 * Native input-method lexicon operations. In LexiconOperation, every call except initialize and
 * isReady returns null or false, or does nothing, until initialize has completed. Getters
 * therefore give no data and setters are silently lost when called too early; settings must be
 * applied again after initialize if they were set before it.
 */
public interface LexiconEngine {

    //初始化数据库
    void initialize(String dtmc, String vec, String gpy);

    /**
     * In LexiconOperation, this turns true once initialize has returned and never turns back to
     * false. Before that, queries return null or false exactly as they would for a real empty or
     * negative answer. Check this first when a null or false result must be told apart from an
     * engine that is not yet initialized.
     */
    boolean isReady();

    /**
     * 获取9键拼音的解析串
     * @return 解析结果
     */
    String[] getFirst9GPyParse();

    /**
     * 获取候选的切分串
     * @return 切分串
     */
    String getCandSplit();

    /**
     * 根据编码查询候选
     * @param str 输入编码
     * @return 候选数据
     */
    String[] queryNormal(String str);

    /**
     * 选中候选
     * @param query 查询词
     * @param oldCand 当前的候选
     * @param newCand 选中的候选
     * @return 底层返回的结果
     */
    boolean selectCand(String query, String[] oldCand, String newCand);

    /**
     * 根据用户选中的词语查询后续候选
     * @param DNodeID 节点标志，为空时按空串处理
     * @param query 用户选中的词汇，为空时按空串处理
     * @return 候选数据
     */
    String[] querySelect(String DNodeID, String query);

    /**
     * 拼音切分
     * @param onepy 拼音串
     * @param isQuan 切分模式
     * @return 切分后的拼音串
     */
    String queryPinYinSplit(String onepy, boolean isQuan);



    /**
     * 获取自定义词汇
     * @return 自定义词汇
     */
    String[] queryCustomWord();

    /**
     * 获取下一批自定义词汇
     * @return 自定义词汇
     */
    String[] queryNextCustomWord();

    /**
     * 添加用户自定义词组，词或编码为空时不添加
     * @param word 词组
     * @param pinyin 编码
     */
    void addCustomWord(String word, String pinyin);

    /**
     * 删除自定义词组
     * @param pinyin 要删除的自定义词条
     */
    void deleteCustomWord(String pinyin);

    /**
     * 是否用户造词
     * @param word 查询的词组
     * @return true:用户造词
     */
    boolean isUserMakeWord(String word);

    /**
     * 删除用户造词
     * @param word 用户词组
     */
    void deleteUserMakeWord(String word);

    /**
     * 设置自动造词模式
     * @param bAuto 是否打开
     */
    void setAutoMakeMode(boolean bAuto);

    /**
     * 是否输入是五笔编码
     * @param inSource 查看的数据
     * @return true:是五笔编码
     */
    boolean isWb(String inSource);

    /**
     * 根据中文词组给出五笔编码
     * @param inSource 查看的数据
     * @return 五笔编码串
     */
    String getWbCodeByWord(String inSource);

    /**
     * 繁体转简体
     * @param inSource 传入的字符串
     * @return 简体字符串
     */
    String toSimplifiedFont(String inSource);

    /**
     * 五笔查询
     * @param str 输入编码
     * @param flag 查询选项
     * @return 候选数据
     */
    String[] queryWb(String str, boolean flag);


    /**
     * 设置最大候选词个数
     * @param size 候选词个数
     */
    void setMaxCandSize(int size);

    /**
     * 选中云候选
     * @param sNodeID 云候选对应的节点
     * @param query 云词组
     */
    void selectCloudCand(String sNodeID,String query);

    /**
     * 设置是否打开逐步提示
     * @param bAuto 是否打开 true:打开 false:关闭
     */
    void setOpenStepTips(boolean bAuto);

    /**
     * 设置输入的字符集
     * @param iType 字符集
     */
    void setCharacterSet(int iType);

    /**
     * 是否打开gbk编码
     * @param isOpen true:打开gbk编码
     */
    void setOpenGbk(boolean isOpen);

    /**
     * 设置拼音五笔拆字
     * @param isOpen 是否打开 true:打开 false:关闭
     */
    void setOpenPywbFc(boolean isOpen);

    /**
     * 设置拼音纠错
     * @param isOpen true:打开 false:关闭
     */
    void setOpenErrorCorrect(boolean isOpen);

    /**
     * 是否含有拼音
     * @return true:存在  false：不存在
     */
    boolean containsPinYin();

    /**
     * 设置拼音五笔多重
     * @param isOpen true:打开 false:关闭
     */
    void setOpenPywbMultiphase(boolean isOpen);

    /**
     * 设置模糊拼音，数组为空时不设置
     * @param str 模糊拼音字符串数组
     */
    void setFuzzyConfig(String[] str);


    /**
     * 获取联想词汇
     * @param strzi 联想的来源字词
     * @return 联想词汇
     */
    String[] getThinkVectorCandNode(String strzi);

    /**
     * 获取选择词汇的拼音串
     * @param selectCandStr 选择的词汇
     * @return 选择词汇的拼音串
     */
    String getSelectCandPinYin(String selectCandStr);

    /**
     * 设置用户输入方法
     * @param iType 输入方法
     */
    void setInputMethod(int iType);
}
