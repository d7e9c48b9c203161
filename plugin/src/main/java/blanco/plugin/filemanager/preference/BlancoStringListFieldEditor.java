/*
 * Extends the JFace list editor so that a preference holds a list of strings as one
 * newline-separated value. createList adds a newline after each item, and parseString splits the
 * value back through the static splitString, which the double-click action also uses to read the
 * stored value. Adding an item opens an input dialog whose validator requires non-empty text that
 * compiles as a regular expression and is not already in the list control.
 */
package blanco.plugin.filemanager.preference;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * 文字列のリストを編集するフィールドエディタです。
 * 
 * 基本的にListEditorを派生させ、必要とする変換機能をオーバーライドします。
 */
public class BlancoStringListFieldEditor extends ListEditor {

	/**
	 * @param aName
	 * @param aLabelText
	 * @param aParent
	 */
	public BlancoStringListFieldEditor(String aName, String aLabelText,
			Composite aParent) {
		// The label and parent are kept before createControl runs, because the add dialog's title
		// and its duplicate check read them later.
		fLabelText = aLabelText;
		fParent = aParent;
		init(aName, aLabelText);
		createControl(aParent);
	}

	/**
	 * 文字列のリストを内部表現である文字列に変換する。
	 */
	protected String createList(String[] items) {
		// Each item is followed by a newline, so ["a", "b"] becomes "a\nb\n".
		StringBuffer buff = new StringBuffer("");
		for (int intCount = 0; intCount < items.length; intCount++) {
			buff.append(items[intCount]);
			buff.append("\n");
		}
		return buff.toString();
	}

	/**
	 * 内部表現である文字列を文字列のリストに変換する。
	 */
	protected String[] parseString(String aStringList) {
		return splitString(aStringList);
	}

	/**
	 * 新規追加時の処理。入力ダイアログを表示し、
	 * 入力された文字列が正規表現として妥当で、未登録であるかをバリデートします。
	 * 
	 * @return 入力された文字列。キャンセル時はnull。
	 */
	protected String getNewInputObject() {
		// The dialog title is the label text with a fixed suffix, and ".*doc" is offered as the
		// starting value.
		InputDialog aDialogInput = new InputDialog(getShell(), new StringBuffer().append(fLabelText).append("\u3092\u5165\u529b\u3057\u307e\u3059\u3002").toString(), fLabelText, ".*doc", new IInputValidator() {

			public String isValid(String aNewText) {
				// バリデーション。
				if (aNewText != null && aNewText.length() != 0) {
					try {
						// Compiling only checks the syntax, and the compiled pattern is discarded.
						// Duplicates are found by exact string equality with the items now shown
						// in the list control, so two different patterns that match the same names
						// are both accepted.
						Pattern.compile(aNewText);
						// 現在の登録リスト中に存在しないかチェックします。
						List aList = getListControl(fParent);
						String[] aItems = aList.getItems();
						for (int intCount = 0; intCount < aItems.length; intCount++) {
							if (aItems[intCount].equals(aNewText)) {
								return "\u6307\u5b9a\u306e\u6587\u5b57\u5217\u306f\u65e2\u306b\u767b\u9332\u3055\u308c\u3066\u3044\u307e\u3059\u3002";
							}
						}
					} catch (PatternSyntaxException expPattern) {
						return "\u6307\u5b9a\u306e\u6587\u5b57\u5217\u306f\u6b63\u898f\u8868\u73fe\u3068\u3057\u3066\u59a5\u5f53\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002";
					}
				} else {
					return new StringBuffer().append(fLabelText).append("\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002").toString();
				}
				// Returning null tells the dialog that the text is valid, which enables its OK
				// button.
				return null;
			}
		});

		// Cancel yields null, which ListEditor treats as nothing to add.
		if (aDialogInput.open() == InputDialog.OK) {
			return aDialogInput.getValue();
		}
		return null;
	}

	public static String[] splitString(String argPreferenceData) {
		// StringTokenizer skips empty tokens, so "a\n\nb\n" yields ["a", "b"]: blank lines and the
		// trailing newline that createList writes produce no items.
		StringTokenizer strTokenizer = new StringTokenizer(argPreferenceData, "\n");
		ArrayList aList = new ArrayList();
		while (strTokenizer.hasMoreElements()) {
			aList.add(strTokenizer.nextElement());
		}
		return (String[]) aList.toArray(new String[aList.size()]);
	}

	// ○ メンバ変数．
	private String fLabelText = null;
	private Composite fParent = null;
}
