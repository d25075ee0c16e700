/*
 * Extends the emoji edit text so that @-mentions of contacts are colored and act as single units
 * while editing. The atNumbers map, keyed by an MD5 of a mention's start and end, is the source of
 * truth. Each text change shifts or drops its entries, then refreshAtSpans recolors matches of the
 * registered patterns and rebuilds atRanges from the map. Backspace passes through
 * AtInputConnection, which selects a whole mention on the first press and deletes it on the next,
 * while onSelectionChanged keeps the cursor and selection out of a mention's inside. Drafts and
 * restored messages reload the maps and the highlights.
 */
package com.daldaren.basicres.emojicon;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.at.AtNumber;
import com.daldaren.component.commonlib.api.at.DraftBean;
import com.daldaren.component.commonlib.api.at.Range;
import com.daldaren.component.commonlib.models.CallerInfo;

import app.util.AppLog;
import app.util.JsonUtils;
import app.util.Md5Utils;
import ui.toolbar2.InputMethodHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emojicon和@ 的编辑器
 */
public class EmojiconWithAtEditText extends EmojiconEditText {
    private static final String LOG_TAG = "EmojiconWithAtEditText";
    /**
     * Matches '@' followed by one or more CJK unified ideographs, word characters or hyphens. A
     * space ends the match, so stored mention spans reach one character past the match.
     */
    public static final String AT_PATTERN = "@[\\u4e00-\\u9fa5\\w\\-]+";
    public static final String AT_SYMBOL = "@";
    /**
     * True between the first backspace, which only selects a whole mention, and the press that
     * deletes it. Any text change resets it through refreshAtSpans.
     */
    private boolean deleteInProgress;
    /**
     * Range selected by the first backspace, so onSelectionChanged can recognize that selection
     * and leave it as it is.
     */
    private Range lastSelected;
    /**
     * Derived data: on each text change refreshAtSpans clears it and rebuildRanges refills it from
     * atNumbers.
     */
    private List<Range> atRanges; //range 所有@范围
    private OnAtInputListener atInputListener;
    /**
     * Patterns whose matches are candidate mentions, keyed by a tag. setPattern replaces them all
     * and addPattern adds one.
     */
    private Map<String, Pattern> tagPatterns = new HashMap<String, Pattern>();
    /**
     * Contact chosen in insertAtMember. checkAtSpan registers it when a match equal to
     * pendingAtName appears, then clears the number.
     */
    private String pendingAtNumber;
    private String pendingAtName;
    /**
     * Maps a contact number to the name shown for that mention. getAtNumList compares these names
     * against the text.
     */
    private Map<String, String> atNames = new HashMap<String, String>();
    /**
     * Maps rangeKey(start, end) to the contact mentioned over that span.
     */
    private HashMap<String, AtNumber> atNumbers = new HashMap<>();
    /**
     * Non-greedy, so each "<img src=" is matched only up to the first "/>" after it.
     */
    public Pattern imagePattern = Pattern.compile("<img src=.*?/>");

    public EmojiconWithAtEditText(Context context) {
        super(context);
        // Runs after the super constructor, so atRanges is null until then; the range lookups and
        // onTextChanged check for that.
        initAtPattern();
    }

    public EmojiconWithAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAtPattern();
    }

    public EmojiconWithAtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAtPattern();
    }

    public interface OnAtInputListener {
        void onAtInput(String key);
    }

    /**
     * Wraps the keyboard's connection so that deleting a mention takes two backspaces: the first
     * selects the whole mention, the second deletes it together with its entry.
     */
    public class AtInputConnection extends InputConnectionWrapper {
        private EditText editText;

        public AtInputConnection(InputConnection target, boolean mutable, EmojiconWithAtEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single character deleted before the cursor through this call is turned into a DEL
            // down/up pair, so it goes through sendKeyEvent and the mention handling still
            // applies.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    int selectionStart = editText.getSelectionStart();
                    int selectionEnd = editText.getSelectionEnd();

                    // Normalizes a selection made right to left, such as the one set below by the
                    // first backspace, whose to comes before its from.
                    if (selectionStart > selectionEnd) {
                        int temp = selectionEnd;
                        selectionEnd = selectionStart;
                        selectionStart = temp;
                    }

                    AppLog.d2(LOG_TAG, "sendKeyEvent,selectionStart：" + selectionStart + ",selectionEnd:" + selectionEnd);
                    //第一次发删除 在范围内
                    Range closestRange = rangeAt(EmojiconWithAtEditText.this, selectionStart, selectionEnd);

                    if (closestRange == null) {
                        setDeleting(EmojiconWithAtEditText.this, false);
                        return super.sendKeyEvent(event);
                    }

                    // On the second press, or when the cursor sits at the range's from, the
                    // mention's atNumbers entry is dropped and the key event goes through
                    // unchanged.
                    if (isDeleting(EmojiconWithAtEditText.this) || selectionStart == closestRange.from) {
                        removeAtRange(EmojiconWithAtEditText.this, closestRange.from, closestRange.to);
                        setDeleting(EmojiconWithAtEditText.this, false);
                        return super.sendKeyEvent(event);
                    }
                    // This is the first backspace press, we cancel it
                    setDeleting(EmojiconWithAtEditText.this, true);
                    setLastSelected(EmojiconWithAtEditText.this, closestRange);
                    //选中整个
                    setSelection(closestRange.to, closestRange.from);
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    /**
     * Static accessors that AtInputConnection uses to read and write the outer editor's state;
     * each setter returns the value it assigns.
     */
    public static boolean setDeleting(EmojiconWithAtEditText editor, boolean isDeleting) {
        return editor.deleteInProgress = isDeleting;
    }

    public static void removeAtRange(EmojiconWithAtEditText editor, int from, int to) {
        editor.removeAtMember(from, to);
    }

    public static Range setLastSelected(EmojiconWithAtEditText editor, Range lastSelected) {
        return editor.lastSelected = lastSelected;
    }

    public static Range rangeAt(EmojiconWithAtEditText editor, int start, int end) {
        return editor.findContainingRange(start, end);
    }

    public static boolean isDeleting(EmojiconWithAtEditText editor) {
        return editor.deleteInProgress;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the connection built by the parent, so keyboard deletions pass through
        // AtInputConnection.
        return new AtInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        AppLog.d2(LOG_TAG, "onSelectionChanged,selStart:" + selStart + ",selEnd:" + selEnd);

        // Skips the selection made by the first backspace; adjusting it here would undo the
        // whole-mention selection.
        if (this.lastSelected != null && this.lastSelected.isEqual(selStart, selEnd)) {
            return;
        }

        Range closestRange = findContainingRange(selStart, selEnd);
        if (closestRange != null) {
            AppLog.d2(LOG_TAG, "onSelectionChanged,closestRange from:" + closestRange.from + ",to:" + closestRange.to);
        }
        // A selection that ends where its containing mention ends clears the pending second-press
        // state.
        if (closestRange != null && closestRange.to == selEnd) {
            deleteInProgress = false;
        }

        // findNearbyRange returns the first range, in atRanges order, for which
        // isWrappedBy(selStart, selEnd) holds.
        Range type = findNearbyRange(selStart, selEnd);
        if (type == null) {
            return;
        }

        AppLog.d2(LOG_TAG, "onSelectionChanged,nearbyRange from:" + type.from + ",to:" + type.to);
        // A plain cursor moves to the range's anchor position, clamped to the text length so
        // setSelection cannot go past the end.
        if (selStart == selEnd) {
            AppLog.d2(LOG_TAG, "onSelectionChanged,AnchorPosition:" + type.getAnchorPosition(selStart));
            int postion = type.getAnchorPosition(selStart);
            int length = getText().toString().length();
            setSelection((postion > length) ? length : postion);

        } else {
            // A selection is widened to the whole range: its end is pushed to type.to and its
            // start pulled back to type.from. Each setSelection call runs this method again with
            // the new bounds.
            if (selEnd < type.to) {
                setSelection(selStart, type.to);
            }

            if (selStart > type.from) {
                setSelection(type.from, selEnd);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // atRanges still holds the positions from before the edit. Entries are shifted or dropped
        // here, then refreshAtSpans rebuilds the ranges from them.
        if (atRanges != null) {
            Range item = null;
            Iterator iterator = atRanges.iterator();
            HashMap<String, AtNumber> temp = new HashMap<>();
            while (iterator.hasNext()) {
                item = (Range) iterator.next();
                AppLog.d2(LOG_TAG, "onTextChanged,from:" + item.from + ",to:" + item.to);
//                    超出了范围直接移除
                if (lengthAfter > lengthBefore) {
                    if ((item.to - 1) == start) {
                        AppLog.d2(LOG_TAG, "onTextChanged,rmove from:" + item.from + ",to:" + item.to);
                        atNumbers.remove(rangeKey(item.from, item.to));
                    }
                }

                int count = lengthAfter - lengthBefore;
                // A deletion of [start, start - count) that covers the whole range drops its
                // entry. For example, deleting 6 characters at 2 removes a mention at 3..8, since
                // 2 <= 3 and 8 >= 8.
                if (count < 0) {//删除
                    if (start <= item.from && (start - count) >= item.to) {
                        atNumbers.remove(rangeKey(item.from, item.to));
                        AppLog.d2(LOG_TAG, "onTextChanged,remove  x_hasAddMap from:" + item.from + ",to:" + item.to);
                    }
                }
                AppLog.d2(LOG_TAG, "onTextChanged, count:" + count);
                // Entries at or after the edit start move by count. For example, inserting 3
                // characters at 2 shifts a mention at 5..10 to 8..13 and rekeys it. New keys go
                // into temp and are merged after the loop, so a shifted key cannot overwrite an
                // entry not yet visited that still has that key.
                if (item.from >= start) {
                    String key = rangeKey(item.from, item.to);
                    AtNumber atNumber = atNumbers.get(key);
                    if (atNumber != null) {
                        atNumber.start += count;
                        atNumber.end += count;
                        atNumbers.remove(key);
                        temp.put(rangeKey(atNumber.start, atNumber.end), atNumber);
                        AppLog.d2(LOG_TAG, "onTextChanged, changeAfter from:" + atNumber.start + ",to:" + atNumber.end);
                    }

                }

            }
            if(temp.size()>0){
                atNumbers.putAll(temp);
            }
        }

        AppLog.d2(LOG_TAG, "onTextChanged,start:" + start + ",lengthBefore:" + lengthBefore + ",lengthAfter:" + lengthAfter);
        refreshAtSpans();

    }

    private void refreshAtSpans() {
        // Starts over: clears the two-press delete state and atRanges, and removes every
        // ForegroundColorSpan in the text, not only those made here, before coloring again.
        deleteInProgress = false;
        if (atRanges != null) {
            atRanges.clear();
        }

        Editable text = getText();
        // With empty text atRanges stays empty and nothing is rebuilt.
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            ForegroundColorSpan[] allSpans;

            allSpans = text.getSpans(0, text.length(), ForegroundColorSpan.class);

            for (ForegroundColorSpan foregroundColorSpan : allSpans) {
                text.removeSpan(foregroundColorSpan);
            }

            // startIndex holds the end of the previous match, so indexOf finds each repeat of the
            // same text at its own position. In "@Ann x @Ann" the second search starts at 4 and
            // finds 7, not 0.
            int startIndex = -1;

            String str = text.toString();
            Iterator iterator = tagPatterns.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Pattern> pair = (Map.Entry) iterator.next();
                Pattern pattern = pair.getValue();
                Matcher matcher = pattern.matcher(str);

                startIndex = -1;
                while (matcher.find()) {
                    String key = matcher.group();
                    int start;
                    int end;
                    if (startIndex != -1) {
                        start = str.indexOf(key, startIndex);
                    } else {
                        start = str.indexOf(key);
                    }
                    end = start + key.length();
                    startIndex = end;
                    checkAtSpan(start, end, text);
                }
            }

            //更新区间范围
            rebuildRanges();
        }
    }

    private void checkAtSpan(int start, int end, Editable text) {

        String content = getText().toString();
        // Drops the one-character tag at the start of the match.
        String textStr = content.substring(start + 1, end);

        String rangeKey;
        if (!TextUtils.isEmpty(pendingAtNumber) &&
                !TextUtils.isEmpty(pendingAtName) &&
                textStr.equals(pendingAtName)) {
            // Extends the span over the character after the name; insertAtMember inserts a space
            // there. The coloring in this branch covers that character too.
            end += 1;
            rangeKey = rangeKey(start, end);
            AtNumber atNumber = new AtNumber();
            atNumber.start = start;
            atNumber.end = end;
            atNumber.number = pendingAtNumber;
            if (atNumbers == null || ((atNumbers != null) && !atNumbers.containsKey(rangeKey))) {
                atNumbers.put(rangeKey, atNumber);
                AppLog.d2(LOG_TAG, "addAtMembers" + atNumber.start + "," + atNumber.end);

                // With the number cleared, later matches of the same name are not registered for
                // this contact.
                pendingAtNumber = null;
            }
        } else {
            rangeKey = rangeKey(start, end + 1);
        }
        if (atNumbers != null && atNumbers.containsKey(rangeKey)) {
            highlightAt(start, end, text);
        }
    }

    /**
     * The key is the MD5 of the decimal start and end written one after the other.
     */
    private String rangeKey(int start, int end) {
        return Md5Utils.md5(start + "" + end);
    }

    /**
     * Returns the first range, in atRanges order, for which contains(from, to) holds. Returns null
     * when there is none, and also while atRanges is not yet set.
     */
    private Range findContainingRange(int from, int to) {
        if (atRanges == null) return null;

        Range result = null;
        Range range = null;
        Iterator iterator = atRanges.iterator();
        while (iterator.hasNext()) {
            range = (Range) iterator.next();
            if (range.contains(from, to)) {
                result = range;
                break;
            } else {
                continue;
            }
        }
        return result;
    }

    private Range findNearbyRange(int from, int to) {
        if (atRanges == null) return null;

        Range range = null;
        Range result = null;
        Iterator iterator = atRanges.iterator();

        while (iterator.hasNext()) {
            range = (Range) iterator.next();
            if (range.isWrappedBy(from, to)) {
                result = range;
                break;
            }
        }
        return result;
    }

    public void setPattern(String key, String pattern) {
        // Replaces all patterns with one, while addPattern keeps the existing ones. The text is
        // recolored with them only on the next text change.
        tagPatterns.clear();
        addPattern(key, pattern);
    }

    public void addPattern(String key, String pattern) {
        tagPatterns.put(key, Pattern.compile(pattern));
    }

    private void initAtPattern() {
        atRanges = new ArrayList<Range>(5);

        setPattern(AT_SYMBOL, AT_PATTERN);
    }

    /**
     * 移除@ 号
     *
     * @param from
     * @param to
     */
    private void removeAtMember(int from, int to) {
        String rangeKey = rangeKey(from, to);
        // Nothing happens unless atNumbers holds an entry for exactly this span.
        if (atNumbers == null || (atNumbers != null && !atNumbers.containsKey(rangeKey))) {
            return;
        }

        if (atRanges != null) {
            AtNumber atNumber = atNumbers.get(rangeKey);
            Range itemRange = null;
            Iterator iterator = atRanges.iterator();
            while (iterator.hasNext()) {
                itemRange = (Range) iterator.next();
                // Finds the range by the entry's stored start and end. Breaking right after remove
                // ends the iteration before the iterator can see the changed list.
                if (itemRange.isEqual(atNumber.start, atNumber.end)) {
                    atRanges.remove(itemRange);
                    break;
                } else {
                    continue;
                }
            }
        }
        atNumbers.remove(rangeKey);
    }

    public void clearAtMembers() {
        // Clears only the contacts. atRanges and the colors stay until the next text change
        // rebuilds them from the now empty map.
        if (atNumbers != null && atNumbers.size() > 0) {
            atNumbers.clear();
        }

    }

    private void highlightAt(int start, int end, Editable editable) {
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_0453FF));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the mention from taking the
        // color.
        editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * 从新生成@的范围 主要是移动位置
     */
    private void rebuildRanges() {
        // getKeys returns null for an empty map; keysSize is then 0, so keys is never indexed.
        String[] keys = getKeys(atNumbers);
        int keysSize = atNumbers.size();
        for (int i = 0; i < keysSize; i++) {
            if (atNumbers.get(keys[i]) != null) {
                atRanges.add(new Range(atNumbers.get(keys[i]).start, atNumbers.get(keys[i]).end));
            }
        }
    }

    /**
     * Returns the distinct contact numbers of at most ten entries of atNumbers, in map iteration
     * order, or null when there are none.
     */
    public List<String> getAddNums() {
        String[] keys = getKeys(atNumbers);

        return getAtNumbers(atNumbers, keys);
    }

    /**
     * Keeps each added number whose stored name, trimmed, still appears in the text as a pattern
     * match with its '@' removed. Contacts whose mention text was deleted or edited are left out.
     * Returns an empty list when nothing was added.
     */
    public ArrayList<String> getAtNumList() {
        List<String> hasAddList = getAddNums();
        List<String> noDeleteList = getPatternMatches(true);
        ArrayList<String> result = new ArrayList<>();
        if (hasAddList != null && noDeleteList != null) {
            int hasAddListSize = hasAddList.size();
            int noDeleteListSize = noDeleteList.size();
            String type = null;
            String name = null;

            for (int i = 0; i < hasAddListSize; i++) {
                type = hasAddList.get(i);
                name = atNames.get(type).trim();
                for (int m = 0; m < noDeleteListSize; m++) {
                    if (name.equals(noDeleteList.get(m))) {
                        result.add(type);
                        break;
                    }
                }
            }
        }
        return result;
    }



    public DraftBean getDraft(){
        // Empty text gives a bare DraftBean. Otherwise the text, atNumbers, atRanges and atNames
        // are stored as they stand, so setDarft can restore positions without searching the text
        // again.
        DraftBean draftBean=new DraftBean();
        String etStr=getText().toString();
        if(TextUtils.isEmpty(etStr)){
            return draftBean;
        }

        draftBean.setDraft(etStr);
        draftBean.setX_hasAddMap(atNumbers);
        if(atRanges!=null){
            draftBean.setRangeArrayList(atRanges);
        }

        draftBean.setX_atMap(atNames);
        return draftBean;

    }

    public String getDraftStr(){
        // Serializes getDraft with the JSON helper.
        return JsonUtils.toJson(getDraft());
    }

    public List<String> getPatternMatches(boolean trimSign) {
        List<String> result = new ArrayList<>();

        if(TextUtils.isEmpty(getText().toString())){
            return result;
        }
        Iterator iterator = tagPatterns.entrySet().iterator();
        String item;

        while (iterator.hasNext()) {
            Map.Entry<String, Pattern> pair = (Map.Entry) iterator.next();
            Pattern pattern = pair.getValue();
            Matcher matcher = pattern.matcher(getText().toString());

            while (matcher.find()) {
                item = matcher.group();
                if (trimSign) {
                    item = item.substring(1);
                }
                if (!result.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }


    /**
     * 返回真正的联系人集合
     *
     * @return
     */
    public List<String> getAtNumbers(HashMap<String, AtNumber> atMap, String[] keys) {
        // Returns null unless the map is non-empty and keys has one entry per map entry. At most
        // the first ten keys are read.
        if (atMap == null || !(atMap != null && atMap.size() > 0) || keys == null || !(keys != null && keys.length > 0) || !(atMap.size() == keys.length)) {
            return null;
        }

        int size = atMap.size();
        if (size > 10) {
            size = 10;
        }

        List<String> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {

            if (atMap != null && atMap.get(keys[i]) != null && !result.contains(atMap.get(keys[i]).number)) {
                result.add(atMap.get(keys[i]).number);
            }
        }

        return result;
    }

    /**
     * 根据map获取所key的数组的
     */
    public String[] getKeys(HashMap<String, AtNumber> atMap) {
        // Copies the map's keys in its iteration order; returns null for a null or empty map.
        if (atMap == null || !(atMap != null && atMap.size() > 0)) {
            return null;
        }
        String[] keys = new String[atMap.size()];
        int count = 0;
        Iterator iterator = atMap.keySet().iterator();
        while (iterator.hasNext()) {
            keys[count] = ((String) iterator.next());
            count++;
        }
        return keys;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The clipboard is rewritten before super performs the paste, so the pasted text is the
        // one with its image tags replaced.
        if (id == android.R.id.paste) {//粘贴
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null) {
                ClipData mClipData = clip.getPrimaryClip();
                // Only the first clip item is used; an empty clip or an item without text leaves
                // the clipboard unchanged.
                ClipData.Item item = (mClipData == null || mClipData.getItemCount() == 0) ? null : mClipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    String pasteStr = item.getText().toString();
                    replaceImageTags(clip, pasteStr);
                }
            }
        }

        return super.onTextContextMenuItem(id);
    }

    /**
     * 当有回显的草稿 设置
     */
    public void setDarft(DraftBean draftBean){
        // setText comes first because its text change runs refreshAtSpans against the old maps and
        // removes the colors. The draft's maps and highlights must be applied after it.
        setText(draftBean.getDraft());
        setDarftAtMember(draftBean);
    }
    /**
     * 设置有回显的草稿@
     * @param draftBean
     */
    public void setDarftAtMember(DraftBean draftBean){
        // Adopts the draft's maps and range list in place of the current ones and colors each
        // stored span. A part missing from the draft keeps the current value.
        if(draftBean.getX_hasAddMap()!=null){
            atNumbers=draftBean.getX_hasAddMap();
            if(atNumbers!=null){
                Iterator iterator= atNumbers.entrySet().iterator();
                Map.Entry entry=null;
                AtNumber atNumber=null;
                while (iterator.hasNext()){
                    entry= (Map.Entry) iterator.next();
                    atNumber= (AtNumber) entry.getValue();
                    highlightAt(atNumber.start,atNumber.end,getText());
                }
            }
        }

        if(draftBean.getX_atMap()!=null){
            atNames=draftBean.getX_atMap();
        }

        if(draftBean.getRangeArrayList()!=null){
            atRanges=draftBean.getRangeArrayList();
        }
    }

    /**
     * 设置@事件监听
     *
     * @param listener
     */
    public void setOnAtInputListener(OnAtInputListener listener) {
        this.atInputListener = listener;
    }

    public void replaceImageTags(ClipboardManager clip, String pasteStr) {
        // Replaces each image tag in the pasted text with a label from the string resources and
        // puts the result back on the primary clip as plain text. Empty text leaves the clipboard
        // as it was.
        if (clip != null && !TextUtils.isEmpty(pasteStr)) {

            Matcher matcher = imagePattern.matcher(pasteStr);

            while (matcher.find()) {
                pasteStr = pasteStr.replace(matcher.group(), getContext().getString(R.string.image_text_message));
            }

            clip.setPrimaryClip(ClipData.newPlainText(null, pasteStr));
        }
    }

    /**
     * 恢复Member
     * @param message 需要恢复的字符串
     * @param atNumbers 逗号分割的号码
     */
    public void restoreAtMembers(String message, String atNumbers) {

        // The text change here runs before the maps are rebuilt below, so the colors come only
        // from highlightAt in the loop.
        setText(message);

        // With no numbers the previous atNames, atNumbers and atRanges are kept.
        if (TextUtils.isEmpty(atNumbers)) {
            return;
        }
        atNames.clear();
        this.atNumbers.clear();
        this.atRanges.clear();


        String[] atNumberList = atNumbers.split(",");
        for (String number : atNumberList) {
            String atName;
            // "@all" gets a fixed label, and other numbers take the name from the cached caller
            // info. atNames stores the name without '@'.
            if ("@all".equals(number)) {
                atName = "所有人";
                atNames.put(number, atName);
                atName = "@" + atName;
            } else {
                CallerInfo callerInfo = CallerInfo.getCallerInfoFromCache(getContext(), number);
                atName = callerInfo.name;
                atNames.put(number, atName);
                atName = "@" + atName;
            }

            // Each occurrence gets a range one character longer than "@name". With "@Ann hi @Ann":
            // the first search finds 0 and gives range 0..5; searchPosition becomes 1, which is
            // below lastIndexOf 8, so the loop continues. The next search finds 8, and since end
            // 13 exceeds length 12 a space is inserted at 12; 9 is not below 8, so the loop ends.
            // An absent name gives -1, which the increment turns into 0, and 0 is not below -1.
            int searchPosition = 0;
            do {
                searchPosition = message.indexOf(atName, searchPosition);
                if (searchPosition != -1) {
                    int enp = searchPosition + atName.length() + 1;
                    if(enp>message.length()){
                        // The search still runs on the message string, not on the edited text.
                        getText().insert(enp-1," ");
                    }
                    Range range = new Range(searchPosition,enp);
                    atRanges.add(range);

                    AtNumber atNumber = new AtNumber();
                    atNumber.start = range.from;
                    atNumber.end = range.to;
                    atNumber.number = number;
                    this.atNumbers.put(rangeKey(range.from, range.to), atNumber);
                    highlightAt(atNumber.start, atNumber.end, getText());
                }
                searchPosition++;
            } while (searchPosition != -1 && searchPosition < message.lastIndexOf(atName));
        }
    }

    /**
     * 添加@成员
     *
     * @param tel  联系人号码
     * @param name 联系人姓名
     * @param at   是否是@动作触发
     */
    public void insertAtMember(String tel, String name, boolean at) {
        // The pending values are stored before the check, so checkAtSpan can pick them up when the
        // insertion below changes the text.
        pendingAtNumber = tel;
        pendingAtName = name;
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(pendingAtName)) {
            return;
        }

        String atName;
        // From a list, "@name " is inserted. When '@' triggered the insert, only "name " is
        // inserted after the '@' already before the cursor. Either way the name follows '@' and a
        // space follows the name, which is what checkAtSpan matches against pendingAtName.
        if (!at) { //list 触发
            if (!atNames.containsValue(tel)) {
                atNames.put(tel, name + " ");
            }

            atName = AT_SYMBOL + name + " ";
        } else {
            //@ 触发
            atName = name + " ";
            if (!atNames.containsValue(tel)) {
                atNames.put(tel, atName);
            }
        }

        int index = getSelectionStart();
        // The insertion fires onTextChanged, where checkAtSpan registers the mention and colors
        // it.
        getText().insert(index, atName);

        requestFocus();

        // The keyboard is shown 100 ms after focus is requested.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodHelper.showSoftInput(getContext(),EmojiconWithAtEditText.this);

            }
        }, 100);
    }

}
