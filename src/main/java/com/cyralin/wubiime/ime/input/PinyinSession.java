/*
 * Turns letter keys into pinyin input and keeps it as a stack of InputSpell snapshots. A new
 * snapshot is pushed for each letter, separator or partial selection, and the top one holds the
 * chosen text, the remaining pinyin and the displayed string. refreshCandidates queries the
 * lexicon for the remaining pinyin, shows the candidates, and asks DictionaryManager for a cloud
 * suggestion, which comes back through CloudListener. Choosing a candidate either consumes part of
 * the pinyin and pushes a new snapshot, or commits everything and moves to prediction. Delete pops
 * one snapshot, and resetToIdle empties both stacks.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.LogUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.dict.DictionaryManager;
import com.cyralin.wubiime.ime.entity.InputSpell;
import com.cyralin.wubiime.ime.entity.WordGroup;
import com.cyralin.wubiime.ime.listener.CloudSuggestionListener;
import com.cyralin.wubiime.ime.view.SkbViewContainer;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

import java.util.Stack;

/**
 * 文字输入支持类
 */
public class PinyinSession extends BaseImeController {

	/**
	 * 候选词分离符
	 */
	private static final String CAND_SEPARATOR = ";";

	/**
	 * 输入候选词分隔符
	 */
	private static final String SPLIT_CHAR = "'";

	/**
	 * 输入状态堆栈
	 */
	private Stack entryStack;

	/**
	 * 已选候选词的堆栈
	 */
	private Stack spellStack;

	/**
	 * 预测切换标记
	 */
	private boolean predictPending;

	/**
	 * 云输入候选词监听
	 */
	private CloudSuggestionListener cloudListener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            软件上下文
	 */
	public PinyinSession(Context context) {
		super(context);
		// The listener keeps this session so cloud results can be checked against its current
		// candidates and shown in its inputView.
		cloudListener = new CloudListener(this);
		// Cloud results for the queries made in refreshCandidates are delivered to that listener.
		DictionaryManager.getInstance(context).setCallback(cloudListener);
		// initInputMode creates both stacks, so it must run before any key is handled; every
		// handler below uses entryStack and spellStack.
		initInputMode();
	}

	/**
	 * 获取当前输入的显示串
	 */
	private String getInputString() {
		// Null when nothing has been typed yet.
		InputSpell inputSpell = getTopSpell();
		return inputSpell == null ? null : inputSpell.getInputString();
	}

	/**
	 * 获取栈顶的输入状态
	 * 
	 * @return 输入状态实体
	 */
	private InputSpell getTopSpell() {
		// Returns null when the stack is missing or empty, so callers treat that as not composing.
		int size = entryStack == null ? 0 : entryStack.size();
		InputSpell inputSpell = size > 0 ? (InputSpell) entryStack
				.lastElement() : null;
		return inputSpell;
	}

	/**
	 * 选择输入的候选词
	 * 
	 * @param candidateStr
	 *            候选词
	 * @param candidatePinyinStr
	 *            候选词拼音
	 */
	private void selectCandidate(String candidateStr, String candidatePinyinStr) {
		// Consumes pinyin for a chosen word. outLen starts at 1 because the first letter is taken
		// as matched. Each later pinyin letter advances outLen only when it equals the next
		// remaining letter, so abbreviations work. Example: remaining "nihao" with "ni" gives
		// outLen 2 and leaves "hao". Remaining "nh" with "nihao" gives outLen 2, which uses up all
		// the input and commits.
		if (!StringUtils.isEmpty(candidateStr)
				&& !StringUtils.isEmpty(candidatePinyinStr)) {
			// 获取当前输入状态
			InputSpell inputSpell = getTopSpell();
			if (inputSpell == null) {
				logError("selectedCandidatePushStack inputSpell == null");
				return;
			}
			String inString = StringUtils.concat(inputSpell.getSelectedCandidate(),candidateStr);
			String showInString = inputSpell.getInputString();
			String remainInputString = inputSpell.getRemainInputString();
			int outLen = 0;
			// With no remaining pinyin, the selection is only logged and nothing changes.
			if (!StringUtils.isEmpty(remainInputString)) {
				outLen = 1;
				char[] remainStrArray = remainInputString.toCharArray();
				char[] candidateStrArray = candidatePinyinStr.toCharArray();

				// 1.候选词上屏之后对原串进行截取，截取输入串里面与候选词一致的部分
				for (int i = 1; i < candidateStrArray.length; i++) {
					if (outLen < remainStrArray.length
							&& remainStrArray[outLen] == candidateStrArray[i]) {
						outLen++;
					}
				}
				// 匹配成功后如果结尾还是分隔符,则跳过
				if (outLen < remainStrArray.length
						&& SPLIT_CHAR.equals("" + remainStrArray[outLen])) {
					// A trailing apostrophe is consumed too, so "ni'hao" with "ni" leaves "hao",
					// not "'hao".
					outLen++;
				}

				// 2.对原串进行切割、分离
				if (outLen < remainStrArray.length) {
					remainInputString = remainInputString.substring(outLen);
				} else {
					// All pinyin consumed: the chosen text is committed as a whole match would be.
					commitString(inString);
					updatePredictions(inString);
					return;
				}
			} else {
				logError("selectedCandidatePushStack remainInputString == null");
				return;
			}
			// The last argument is the length of the text chosen before this word. With "你" chosen
			// and then "好", it is 2 - 1 = 1.
			pushEntry(inString, remainInputString, showInString, inString
					.length()
					- candidateStr.length());
			// One spell per selection; popEntry pops it again when a delete removes the word
			// from the chosen text.
			spellStack.push(candidateStr);
		}
	}

	/**
	 * 输入整合
	 */
	private void pushEntry(String inString, String remainInputString,
			String showInString, int selectedToRealCandidateIndex) {
		InputSpell inputSpell = new InputSpell();
		inputSpell.setSelectedCandidate(inString);
		inputSpell.setRemainInputString(remainInputString);
		inputSpell.setInputString(showInString);
		inputSpell.setDispFirstIndex(selectedToRealCandidateIndex);
		entryStack.push(inputSpell);
		// 更新候选词
		refreshCandidates();
	}

	/**
	 * 软键盘输入处理
	 * 
	 * @param softKey
	 *            软键盘对象
	 * @param repeatCount
	 *            连按次数
	 */
	private void handleSoftKey(SoftKey softKey, int repeatCount) {
		// Letter keys extend the top snapshot, while enter, space and the punctuation keys commit
		// directly.
		int primaryCode = softKey.getCode();
		if (KeyEvent.KEYCODE_DEL == primaryCode) {
			handleDelete();
		} else if (primaryCode >= KeyEvent.KEYCODE_A
				&& primaryCode <= KeyEvent.KEYCODE_Z) {
			// 获取当前状态的实体类对象
			InputSpell inputSpell = getTopSpell();
			String inStr = null;
			int c = 0;
			if (inputSpell != null) {
                inStr = StringUtils.concat(inputSpell.getSelectedCandidate(),inputSpell.getRemainInputString());
				if (inStr != null) {
					c = inStr.length();
				}
			}
			// Typing stops at 40 characters of chosen text plus remaining pinyin, and also while
			// the first candidate is 16 or more characters long. Each case shows its own toast.
			if (c >= 40) {
				showToast(context
						.getString(R.string.inputStringMaxNum_prompt));
			} else if (candidates != null && candidates.length > 0
					&& candidates[0] != null
					&& candidates[0].length() >= 16) {
				showToast(context
						.getString(R.string.inputStringMaxNum_prompt_two));
			} else {
				// Android letter codes are consecutive from KEYCODE_A (29), so code 31 becomes
				// 'c'.
				String inputKey = String.valueOf((char) (primaryCode
						- KeyEvent.KEYCODE_A + 'a'));
				if (inputSpell == null) {
					// The first letter starts a snapshot with no chosen text and display index -1.
					pushEntry(null, inputKey, inputKey, -1);
				} else {
					// 在原有输入串后追加key值
                    String remainingStr = StringUtils.concat(inputSpell.getRemainInputString(), inputKey);
                    String showStr = StringUtils.concat(inputSpell.getInputString(), inputKey);
					pushEntry(inputSpell.getSelectedCandidate(), remainingStr, showStr, -1);
				}
			}
		} else if (KeyEvent.KEYCODE_ENTER == primaryCode) {
			if (isEnterKeyHandled()) {
				if (InputState.STATE_INPUT == inputState) {
					// Enter commits the shown composition without apostrophes. lastInput "你ni'hao"
					// is committed as "你nihao".
					commitString(lastInput.replaceAll(SPLIT_CHAR, ""));
				} else {
					sendChar('\n');
				}
			} else {
				sendChar('\n');
			}
			resetToIdle();
		} else if (KeyEvent.KEYCODE_SPACE == primaryCode) {
			if (InputState.STATE_INPUT == inputState) {
				// Space picks the highlighted candidate through the same path as a tap, so partial
				// selection applies.
				commitCandidate(inputView.getCandidateContainerSelectedText());
			} else if (InputState.STATE_PREDICT == inputState && imeSettings.isSpaceSelectPredict()) {
				String candidateStr = inputView
						.getCandidateContainerSelectedText();
				commitString(candidateStr);
				updatePredictions(candidateStr);
			} else {
				commitString(" ");
				resetToIdle();
			}
		} else {
			String inString = null;
			// Only comma, period, apostrophe, at and slash are given text here.
			if (primaryCode == KeyEvent.KEYCODE_COMMA) {
				inString = ",";
			} else if (primaryCode == KeyEvent.KEYCODE_PERIOD) {
				inString = ".";
			} else if (primaryCode == KeyEvent.KEYCODE_APOSTROPHE) {
				inString = "'";
			} else if (primaryCode == KeyEvent.KEYCODE_AT) {
				inString = "@";
			} else if (primaryCode == KeyEvent.KEYCODE_SLASH) {
				inString = "/";
			}
			commitString(inString);
		}
	}

	/**
	 * 键盘 功能键事件处理
	 * 
	 * @param softKey
	 *            按键
	 * @param repeatCount
	 *            连按次数
	 */
	private void handleFunctionKey(SoftKey softKey, int repeatCount) {
		// Only code -16 is acted on, and it appends a pinyin separator.
		if (-16 == softKey.getCode()) {
			appendSeparator();
		}
	}

	/**
	 * 预测功能逻辑
	 * 
	 * @param string
	 *            输入字符串
	 */
	private void updatePredictions(String string) {
		// Same rules as the handwriting session: no lexicon, mode -1 or empty text means idle, and
		// mode 0 alternates between querying and resetting. On first entering prediction, both
		// stacks are also cleared so no stale pinyin remains.
		ImeSettings appSettings = ImeSettings.getInstance(context);
		if (lexicon == null || appSettings.getPredictMode() == -1
				|| StringUtils.isEmpty(string)) {
			resetToIdle();
		} else {
			if (appSettings.getPredictMode() == 0) {
				if (predictPending) {
					resetToIdle();
					predictPending = false;
					return;
				}
				predictPending = true;
			}
			candidates = lexicon.getThinkVectorCandNode(string);
			if (candidates != null && candidates.length > 0) {
				inputView.setCandidateContainerToPredictState(candidates);
				if (InputState.STATE_PREDICT != inputState) {
					inputState = InputState.STATE_PREDICT;
					lastInput = null;
					entryStack.removeAllElements();
					spellStack.removeAllElements();
					applyToggleStates(createKeyboard(serviceHelper
							.getEditorInfo()));
				}
			} else {
				resetToIdle();
			}
		}
	}

	/**
	 * 根据已选候选词栈,获取上屏词汇对应的拼音
	 * 
	 * @param inputString
	 *            候选词
	 */
	private String matchSpellPrefix(String inputString) {
		// Hands every previously chosen word, oldest first, to queryLexicon. A null result means
		// no matching pinyin was found.
		String[] spellArray = new String[spellStack.size()];
		spellStack.toArray(spellArray);
		String spellPrefix = queryLexicon(inputString, spellArray, "");
		return spellPrefix;
	}

	/**
	 * 候选字选择
	 * 
	 * @param candidateStr
	 *            候选词
	 */
	private void commitCandidate(String candidateStr) {
		// While composing, a word with known pinyin is treated as a partial selection and may stay
		// in composition. Otherwise the chosen text is prepended and everything is committed.
		// Outside composition the word is committed as is, and predictions follow.
		if (InputState.STATE_INPUT == inputState) {
			// 1.获取与当前上屏词汇对应的拼音
			String shortSpellPrefix = matchSpellPrefix(candidateStr);
			if (shortSpellPrefix != null) {
				selectCandidate(candidateStr, shortSpellPrefix);
				return;
			}
			String inString = getSelectedCandidate();
			if (!StringUtils.isEmpty(inString)) {
				candidateStr = inString + candidateStr;
			}
		}
		commitString(candidateStr);
		updatePredictions(candidateStr);
	}

	/**
	 * 初始化输入模式
	 */
	private void initInputMode() {
		// The stacks must exist before the lexicon or keyboard setup can trigger any refresh.
		entryStack = new Stack();
		spellStack = new Stack();

		if (lexicon != null) {
			// Pinyin uses lexicon input method 1 with the user's fuzzy settings and error
			// correction on.
			lexicon.setInputMethod(1);
			lexicon.setFuzzyConfig(imeSettings.getFuzzyList());
			lexicon.setOpenErrorCorrect(true);
		}

		// 1.切换键盘
		inputView.setSkbContainerType(SkbViewContainer.TYPE_KEYBOARD);
		ToggleStates skb = createKeyboard(serviceHelper.getEditorInfo());
		applyToggleStates(skb);

		// 2.设置切换按钮图标
		if (drawableFactory != null) {
			inputView.setSkbContainerLanguageKeyIcon(drawableFactory
					.getLanguageKeyIcon());
		}
	}

	/**
	 * 更新候选词
	 */
	private void refreshCandidates() {
		InputSpell checkSpell = getTopSpell();
		if (lexicon != null && checkSpell != null) {
			String remainingStr = checkSpell.getRemainInputString();
			// An empty remaining string means nothing is left to look up, so the session goes
			// idle.
			if (StringUtils.isEmpty(remainingStr)) {
				resetToIdle();
			} else {
				String inStr =checkSpell.getSelectedCandidate();
				candidates = lexicon.queryWb(remainingStr, false);
				String candSplit = lexicon.getCandSplit();
				logDebug("candSplit = " + candSplit);
				// The display string is the first ';' segment of the lexicon's split.
				lastInput = candSplit.split(CAND_SEPARATOR)[0];
                // The branch guarantees remainingStr is not empty, so taking its last character is
                // safe. A just-typed apostrophe is kept visible.
                String remVal = remainingStr.substring(remainingStr.length() - 1);
                if (SPLIT_CHAR.equals(remVal)) {
                    lastInput = lastInput + remVal;
                }
				if (!StringUtils.isEmpty(inStr)) {
					// Chosen text is shown in front of the pinyin. Chosen "你" with split "hao"
					// displays "你hao".
					lastInput = inStr + lastInput;
				}
				// 更新候选词
				inputView.showCandidates(lastInput, candidates, true,
						checkSpell.getDispFirstIndex(), false);
				// 云词只查未选过词的拼音：选中云词时只上屏云词
				if (StringUtils.isEmpty(inStr))
					DictionaryManager.getInstance(context).query(remainingStr);
				
				// 切换键盘
				if (inputState != InputState.STATE_INPUT) {
					// Switching to STATE_INPUT and rebuilding the keyboard happens only on the
					// first refresh after being idle or predicting.
					inputState = InputState.STATE_INPUT;
					applyToggleStates(createKeyboard(serviceHelper
							.getEditorInfo()));
				}
			}
		} else {
			resetToIdle();
		}
	}

	/**
	 * 追加拼音分隔符
	 */
	private void appendSeparator() {
		String tempStr = getRemainInputString();
		// The separator is added only while composing with remaining pinyin that does not already
		// end in an apostrophe. "ni" becomes "ni'", and a second press does nothing.
		if (InputState.STATE_INPUT == inputState && tempStr != null && tempStr.length() > 0) {
            String vall = tempStr.substring(tempStr.length() - 1);
            if (!SPLIT_CHAR.equals(vall)) {
                tempStr = tempStr + SPLIT_CHAR;
                String splitStr = getInputString();
                splitStr = splitStr + SPLIT_CHAR;
                pushEntry(getSelectedCandidate(), tempStr, splitStr, -1);
            }
		}
	}

	/**
	 * 删除键处理
	 */
	private void handleDelete() {
		if (InputState.STATE_INPUT == inputState) {
			// With more than one snapshot, one step is undone. With only the first letter left,
			// deleting ends composition.
			if (entryStack.size() > 1) {
				popEntry();
				refreshCandidates();
			} else {
				resetToIdle();
			}
		} else if (InputState.STATE_PREDICT == inputState) {
			resetToIdle();
		} else {
			deleteBackward();
		}
	}

	/**
	 * 当前输入状态出栈
	 */
	private void popEntry() {
		// After popping, spells are resynced with the new top. No chosen text clears them all, and
		// a last spell no longer found in the chosen text is popped. Example: undoing the "你"
		// selection leaves chosen text empty, so the spell stack is emptied.
		if (entryStack.size() > 0) {
			entryStack.pop();
			int stackSize = spellStack.size();
			if (stackSize > 0) {
				String showInString = getSelectedCandidate();
				if (StringUtils.isEmpty(showInString)) {
					spellStack.removeAllElements();
				} else if (showInString.indexOf((String) spellStack.lastElement()) < 0) {
					spellStack.pop();
				}
			}
		}
	}

	/**
	 * 获取当前剩余的输入串
	 * 
	 * @return 剩余输入串
	 */
	private String getRemainInputString() {
		InputSpell checkSpell = getTopSpell();
		return checkSpell == null ? null : checkSpell.getRemainInputString();
	}

	/**
	 * 获取当前已选定的输入串
	 * 
	 * @return 已选定的输入串
	 */
	private String getSelectedCandidate() {
		InputSpell checkSpell = getTopSpell();
		return checkSpell == null ? null : checkSpell.getSelectedCandidate();
	}

	/**
	 * 获取对应输入框的输入键盘
	 * 
	 * @param editorInfo
	 *            输入框类型
	 * @return 键盘对象
	 */
	@Override
	protected ToggleStates createKeyboard(EditorInfo editorInfo) {
		// Same row choice as the handwriting keyboard: email and URI fields get their own rows,
		// and everything else, including a null editorInfo, gets the English rows.
		ToggleStates keyboard = new ToggleStates(context);
		keyboard.setQwerty(true);
		keyboard.setUpperCase(false);

		applyEnterKeyLabel(keyboard, editorInfo);
		if (editorInfo == null) {
			keyboard.setRowId(R.string.skb_row_id_en);
		} else {
			switch (editorInfo.inputType & InputType.TYPE_MASK_VARIATION) {
			case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				keyboard.setRowId(R.string.skb_row_id_emailaddress);
				break;
			case InputType.TYPE_TEXT_VARIATION_URI:
				keyboard.setRowId(R.string.skb_row_id_uri);
				break;
			default:
				keyboard.setRowId(R.string.skb_row_id_en);
			}
		}
		return keyboard;
	}

	/**
	 * 候选词选中事件
	 * 
	 * @param type
	 * @param candidateStr
	 *            候选词字符串
	 */
	@Override
	public void onCandidateSelected(int type, String candidateStr,
			boolean isPhrase, boolean cloudFirst) {
		LogUtils.log("candidateStr = ", candidateStr);
		// A tapped candidate goes through commitCandidate, so partial selection applies.
		commitCandidate(candidateStr);
	}

	/**
	 * 预测词选中事件
	 * 
	 * @param wordGroup
	 *            候选词组
	 */
	@Override
	public void onWordGroupSelected(WordGroup wordGroup) {
		if (wordGroup != null) {
			// A cloud word is committed, saved as a custom word under its spelling, and the
			// session goes idle.
			commitString(wordGroup.getWordGroup());
			if (lexicon != null) {
				lexicon.addCustomWord(wordGroup.getWordGroup(), wordGroup.getSpell());
			}
			resetToIdle();
		}
	}

	/**
	 * 候选词上屏
	 * 
	 * @param defaultString
	 *            候选词
	 * @param softKey
	 *            上屏键
	 */
	@Override
	protected void commitAndReset(String defaultString, SoftKey softKey) {
		String string = null;
		// While composing, chosen text plus the highlighted candidate is committed in front of
		// defaultString. Otherwise only defaultString is committed.
		if (InputState.STATE_INPUT == inputState) {
			String candidateStr = inputView.getCandidateContainerSelectedText();
			String string1 = getSelectedCandidate();
			string = StringUtils.concat(string1, candidateStr);
		}
		commitString(StringUtils.concat(string, defaultString));
		resetToIdle();
	}

	/**
	 * 按键按下事件
	 * 
	 * @param keyCode
	 *            键值
	 * @param event
	 *            输入事件
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return super.handleKeyDown(keyCode, event);
	}

	/**
	 * 按键按下事件
	 * 
	 * @param softKey
	 *            软键盘
	 * @param repeatCount
	 *            连按次数
	 */
	@Override
	public boolean onKeyPress(SoftKey softKey, int repeatCount) {
		// The base class gets the key first. Unhandled normal keys go to handleSoftKey and other
		// keys to handleFunctionKey, and the press is always reported as consumed.
		if (!super.onKeyPress(softKey, repeatCount)) {
			if (softKey.isNormalKey()) {
				handleSoftKey(softKey, repeatCount);
			} else {
				handleFunctionKey(softKey, repeatCount);
			}
		}
		return true;
	}

	/**
	 * 按键抬起事件
	 * 
	 * @param keyCode
	 *            键值
	 * @param event
	 *            输入事件
	 */
	@Override
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return super.handleKeyUp(keyCode, event);
	}

	/**
	 * 键盘触摸事件
	 * 
	 * @param softKey
	 *            软键盘
	 */
	@Override
	public boolean onKeySwipeUp(SoftKey softKey) {
		// Swipe-up commits nothing here, unlike the handwriting session.
		return false;
	}

	/**
	 * 获取输入模式
	 * 
	 * @return 输入模式id
	 */
	@Override
	public int getInputMode() {
		return 587202560;
	}

	/**
	 * 获取键盘布局id
	 * 
	 * @return 布局id
	 */
	@Override
	protected int getLayoutId() {
		// With no screen metrics the portrait layout is used.
		return screenMetrics != null && !screenMetrics.isPortrait() ? R.xml.skbl_pinyin_qwerty_horizontal_screen : R.xml.skbl_pinyin_qwerty;
	}

	/**
	 * 初始化id
	 */
	@Override
	protected void initLayout() {
		imeType = 0;
	}

	/**
	 * popup关闭
	 */
	@Override
	protected void onPopupDismiss() {
		handleDelete();
	}

	/**
	 * 重置
	 * 
	 * @return 是否成功重置
	 */
	@Override
	public boolean resetToIdle() {
		// Stacks are emptied only when the base reset succeeds, keeping them in step with
		// inputState.
		if (!super.resetToIdle()) {
			return false;
		}
		entryStack.removeAllElements();
		spellStack.removeAllElements();
		return true;
	}

	/**
	 * 返回键处理
	 */
	@Override
	public void handleBackKey() {
		// Back undoes one step while more than one snapshot exists. Otherwise it drops the whole
		// composition.
		if (InputState.STATE_INPUT == inputState && entryStack.size() > 1) {
			handleDelete();
		} else {
			resetToIdle();
		}
	}

	/**
	 * Finishing does not reset here, so composition state stays as it is.
	 */
	@Override
	public void onFinish() {
	}
}
