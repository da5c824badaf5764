/*
 * Converts between the text tokens "[/img_000]" to "[/img_099]" and the face drawables smiley_0 to
 * smiley_99, in both directions, for chat text. A static initializer fills an ordered resource
 * list and two lookup maps, and every method, static or reached through the singleton from
 * getBuilder, reads these shared tables. The resolve methods slide a 10-character window over the
 * input, turn each matching token into an ImageSpan through Html.fromHtml and an ImageGetter, and
 * copy the other characters across. resolveFaceString goes the other way, from ImageSpans back to
 * tokens, and the paging helpers cut the resource list into pages.
 */
package com.garbevik.tuanxunHealth.ui.chatting.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FaceResourceBulider {
    /**
     * Eagerly created single instance. The constructor does nothing, so creating it here, before
     * the maps below exist, is harmless.
     */
    private static FaceResourceBulider builder = new FaceResourceBulider();
    /**
     * Reverse of textToFaceMap, from drawable resource id to token. resolveFaceString and
     * getTextFace read it to turn a rendered face back into its token.
     */
    @SuppressLint("UseSparseArrays") 
	private static HashMap<Integer, String> faceToTextMap = new HashMap<Integer, String>();
    /**
     * Resource-id-to-token lookup read only by getXmTextFace.
     */
    @SuppressLint("UseSparseArrays") 
	private static HashMap<Integer, String> xmFaceToTextMap = new HashMap<Integer, String>();
    /**
     * Resource-id-to-name lookup read only by getFaceName.
     */
    @SuppressLint("UseSparseArrays") 
	private static HashMap<Integer, String> xmFaceNameMap = new HashMap<Integer, String>();

    /**
     * Token-to-resource-id table that every parsing method uses. Each key is exactly finalFace_3
     * (10) characters long, and the window-based matching depends on that length.
     */
    private static HashMap<String, Integer> textToFaceMap = new HashMap<String, Integer>();

	/**
	 * Resolves an <img src=...> source for faces drawn next to BasicTextSize text. The src
	 * produced by the resolve methods is the decimal resource id, so it is parsed back to an int.
	 * The result is a square with side getDimension(BasicTextSize) * 1.4 pixels; for example, a
	 * dimension of 20px gives 28x28 bounds.
	 */
	public static Html.ImageGetter imageGetter_16SP = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int resId = 0;
			try {
				// If the source is not a number, resId stays 0.
				resId = Integer.parseInt(source);
			} catch (Exception e) {
				
			}
			Drawable drawable = SimpleImApp.mContext.getResources().getDrawable(
					resId);
			if (drawable != null) {
				int w = (int) (SimpleImApp.mContext.getResources().getDimension(
						R.dimen.BasicTextSize) * 1.4f);
				drawable.setBounds(0, 0, w, w);// 设置边界
			}
			return drawable;
		}
	};
	
	/**
	 * Same as imageGetter_16SP but sized from R.dimen.shareReviewContent, so faces match the
	 * share-review text size. A 15px dimension gives (int) 21.0 = 21px bounds.
	 */
	public static Html.ImageGetter imageGetter_13SP = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int resId = 0;
			try {
				resId = Integer.parseInt(source);
			} catch (Exception e) {
				
			}
			Drawable drawable = SimpleImApp.mContext.getResources().getDrawable(resId);
			if (drawable != null) {
				int w = (int) (SimpleImApp.mContext.getResources().getDimension(
						R.dimen.shareReviewContent) * 1.4f);
				drawable.setBounds(0, 0, w, w);// 设置边界
			}
			return drawable;
		}
	};

    /**
     * Ordered resource list that getXmFacesResInPage pages through and getXmFaceImages returns.
     */
    private static ArrayList<Integer> xmFaceResources = new ArrayList<Integer>();
    /**
     * Ordered palette of the 100 default faces. Position k holds smiley_k, which sets the order
     * the paging helpers return.
     */
    private static ArrayList<Integer> faceResources = new ArrayList<Integer>();

    /**
     * Token length minus one. Adding it to the loop index after a match, together with the loop's
     * own i++, moves the scan just past the 10-character token.
     */
    public final static int finalFace_2 = 9;
    /**
     * Length of every token, for example "[/img_007]". It is the window width for matching and the
     * minimum trimmed length for a string that can hold a face.
     */
    private final static int finalFace_3 = 10;

    static{
        
        // Insertion order here is the display order. Keep it in step with the two maps when adding
        // faces, or paging and lookup will disagree.
        faceResources.add(R.drawable.smiley_0);
        faceResources.add(R.drawable.smiley_1);
        faceResources.add(R.drawable.smiley_2);
        faceResources.add(R.drawable.smiley_3);
        faceResources.add(R.drawable.smiley_4);
        faceResources.add(R.drawable.smiley_5);
        faceResources.add(R.drawable.smiley_6);
        faceResources.add(R.drawable.smiley_7);
        faceResources.add(R.drawable.smiley_8);
        faceResources.add(R.drawable.smiley_9);
        faceResources.add(R.drawable.smiley_10);
        faceResources.add(R.drawable.smiley_11);
        faceResources.add(R.drawable.smiley_12);
        faceResources.add(R.drawable.smiley_13);
        faceResources.add(R.drawable.smiley_14);
        faceResources.add(R.drawable.smiley_15);
        faceResources.add(R.drawable.smiley_16);
        faceResources.add(R.drawable.smiley_17);
        faceResources.add(R.drawable.smiley_18);
        faceResources.add(R.drawable.smiley_19);
        faceResources.add(R.drawable.smiley_20);
        faceResources.add(R.drawable.smiley_21);
        faceResources.add(R.drawable.smiley_22);
        faceResources.add(R.drawable.smiley_23);
        faceResources.add(R.drawable.smiley_24);
        faceResources.add(R.drawable.smiley_25);
        faceResources.add(R.drawable.smiley_26);
        faceResources.add(R.drawable.smiley_27);
        faceResources.add(R.drawable.smiley_28);
        faceResources.add(R.drawable.smiley_29);
        faceResources.add(R.drawable.smiley_30);
        faceResources.add(R.drawable.smiley_31);
        faceResources.add(R.drawable.smiley_32);
        faceResources.add(R.drawable.smiley_33);
        faceResources.add(R.drawable.smiley_34);
        faceResources.add(R.drawable.smiley_35);
        faceResources.add(R.drawable.smiley_36);
        faceResources.add(R.drawable.smiley_37);
        faceResources.add(R.drawable.smiley_38);
        faceResources.add(R.drawable.smiley_39);
        faceResources.add(R.drawable.smiley_40);
        faceResources.add(R.drawable.smiley_41);
        faceResources.add(R.drawable.smiley_42);
        faceResources.add(R.drawable.smiley_43);
        faceResources.add(R.drawable.smiley_44);
        faceResources.add(R.drawable.smiley_45);
        faceResources.add(R.drawable.smiley_46);
        faceResources.add(R.drawable.smiley_47);
        faceResources.add(R.drawable.smiley_48);
        faceResources.add(R.drawable.smiley_49);
        faceResources.add(R.drawable.smiley_50);
        faceResources.add(R.drawable.smiley_51);
        faceResources.add(R.drawable.smiley_52);
        faceResources.add(R.drawable.smiley_53);
        faceResources.add(R.drawable.smiley_54);
        faceResources.add(R.drawable.smiley_55);
        faceResources.add(R.drawable.smiley_56);
        faceResources.add(R.drawable.smiley_57);
        faceResources.add(R.drawable.smiley_58);
        faceResources.add(R.drawable.smiley_59);
        faceResources.add(R.drawable.smiley_60);
        faceResources.add(R.drawable.smiley_61);
        faceResources.add(R.drawable.smiley_62);
        faceResources.add(R.drawable.smiley_63);
        faceResources.add(R.drawable.smiley_64);
        faceResources.add(R.drawable.smiley_65);
        faceResources.add(R.drawable.smiley_66);
        faceResources.add(R.drawable.smiley_67);
        faceResources.add(R.drawable.smiley_68);
        faceResources.add(R.drawable.smiley_69);
        faceResources.add(R.drawable.smiley_70);
        faceResources.add(R.drawable.smiley_71);
        faceResources.add(R.drawable.smiley_72);
        faceResources.add(R.drawable.smiley_73);
        faceResources.add(R.drawable.smiley_74);
        faceResources.add(R.drawable.smiley_75);
        faceResources.add(R.drawable.smiley_76);
        faceResources.add(R.drawable.smiley_77);
        faceResources.add(R.drawable.smiley_78);
        faceResources.add(R.drawable.smiley_79);
        faceResources.add(R.drawable.smiley_80);
        faceResources.add(R.drawable.smiley_81);
        faceResources.add(R.drawable.smiley_82);
        faceResources.add(R.drawable.smiley_83);
        faceResources.add(R.drawable.smiley_84);
        faceResources.add(R.drawable.smiley_85);
        faceResources.add(R.drawable.smiley_86);
        faceResources.add(R.drawable.smiley_87);
        faceResources.add(R.drawable.smiley_88);
        faceResources.add(R.drawable.smiley_89);
        faceResources.add(R.drawable.smiley_90);
        faceResources.add(R.drawable.smiley_91);
        faceResources.add(R.drawable.smiley_92);
        faceResources.add(R.drawable.smiley_93);
        faceResources.add(R.drawable.smiley_94);
        faceResources.add(R.drawable.smiley_95);
        faceResources.add(R.drawable.smiley_96);
        faceResources.add(R.drawable.smiley_97);
        faceResources.add(R.drawable.smiley_98);
        faceResources.add(R.drawable.smiley_99);

    	// Tokens are "[/img_" plus a zero-padded three-digit index plus "]", always 10 characters.
    	// A new token of any other length would never match, because matching compares only
    	// 10-character substrings.
    	textToFaceMap.put("[/img_000]", R.drawable.smiley_0);
        textToFaceMap.put("[/img_001]", R.drawable.smiley_1);
        textToFaceMap.put("[/img_002]", R.drawable.smiley_2);
        textToFaceMap.put("[/img_003]", R.drawable.smiley_3);
        textToFaceMap.put("[/img_004]", R.drawable.smiley_4);
        textToFaceMap.put("[/img_005]", R.drawable.smiley_5);
        textToFaceMap.put("[/img_006]", R.drawable.smiley_6);
        textToFaceMap.put("[/img_007]", R.drawable.smiley_7);
        textToFaceMap.put("[/img_008]", R.drawable.smiley_8);
        textToFaceMap.put("[/img_009]", R.drawable.smiley_9);
        textToFaceMap.put("[/img_010]", R.drawable.smiley_10);
        
        textToFaceMap.put("[/img_011]", R.drawable.smiley_11);
        textToFaceMap.put("[/img_012]", R.drawable.smiley_12);
        textToFaceMap.put("[/img_013]", R.drawable.smiley_13);
        textToFaceMap.put("[/img_014]", R.drawable.smiley_14);
        textToFaceMap.put("[/img_015]", R.drawable.smiley_15);
        textToFaceMap.put("[/img_016]", R.drawable.smiley_16);
        textToFaceMap.put("[/img_017]", R.drawable.smiley_17);
        textToFaceMap.put("[/img_018]", R.drawable.smiley_18);
        textToFaceMap.put("[/img_019]", R.drawable.smiley_19);
        textToFaceMap.put("[/img_020]", R.drawable.smiley_20);
        
        textToFaceMap.put("[/img_021]", R.drawable.smiley_21);
        textToFaceMap.put("[/img_022]", R.drawable.smiley_22);
        textToFaceMap.put("[/img_023]", R.drawable.smiley_23);
        textToFaceMap.put("[/img_024]", R.drawable.smiley_24);
        textToFaceMap.put("[/img_025]", R.drawable.smiley_25);
        textToFaceMap.put("[/img_026]", R.drawable.smiley_26);
        textToFaceMap.put("[/img_027]", R.drawable.smiley_27);
        textToFaceMap.put("[/img_028]", R.drawable.smiley_28);
        textToFaceMap.put("[/img_029]", R.drawable.smiley_29);
        textToFaceMap.put("[/img_030]", R.drawable.smiley_30);
        
        textToFaceMap.put("[/img_031]", R.drawable.smiley_31);
        textToFaceMap.put("[/img_032]", R.drawable.smiley_32);
        textToFaceMap.put("[/img_033]", R.drawable.smiley_33);
        textToFaceMap.put("[/img_034]", R.drawable.smiley_34);
        textToFaceMap.put("[/img_035]", R.drawable.smiley_35);
        textToFaceMap.put("[/img_036]", R.drawable.smiley_36);
        textToFaceMap.put("[/img_037]", R.drawable.smiley_37);
        textToFaceMap.put("[/img_038]", R.drawable.smiley_38);
        textToFaceMap.put("[/img_039]", R.drawable.smiley_39);
        textToFaceMap.put("[/img_040]", R.drawable.smiley_40);
        
        textToFaceMap.put("[/img_041]", R.drawable.smiley_41);
        textToFaceMap.put("[/img_042]", R.drawable.smiley_42);
        textToFaceMap.put("[/img_043]", R.drawable.smiley_43);
        textToFaceMap.put("[/img_044]", R.drawable.smiley_44);
        textToFaceMap.put("[/img_045]", R.drawable.smiley_45);
        textToFaceMap.put("[/img_046]", R.drawable.smiley_46);
        textToFaceMap.put("[/img_047]", R.drawable.smiley_47);
        textToFaceMap.put("[/img_048]", R.drawable.smiley_48);
        textToFaceMap.put("[/img_049]", R.drawable.smiley_49);
        textToFaceMap.put("[/img_050]", R.drawable.smiley_50);
        
        textToFaceMap.put("[/img_051]", R.drawable.smiley_51);
        textToFaceMap.put("[/img_052]", R.drawable.smiley_52);
        textToFaceMap.put("[/img_053]", R.drawable.smiley_53);
        textToFaceMap.put("[/img_054]", R.drawable.smiley_54);
        textToFaceMap.put("[/img_055]", R.drawable.smiley_55);
        textToFaceMap.put("[/img_056]", R.drawable.smiley_56);
        textToFaceMap.put("[/img_057]", R.drawable.smiley_57);
        textToFaceMap.put("[/img_058]", R.drawable.smiley_58);
        textToFaceMap.put("[/img_059]", R.drawable.smiley_59);
        textToFaceMap.put("[/img_060]", R.drawable.smiley_60);
        
        textToFaceMap.put("[/img_061]", R.drawable.smiley_61);
        textToFaceMap.put("[/img_062]", R.drawable.smiley_62);
        textToFaceMap.put("[/img_063]", R.drawable.smiley_63);
        textToFaceMap.put("[/img_064]", R.drawable.smiley_64);
        textToFaceMap.put("[/img_065]", R.drawable.smiley_65);
        textToFaceMap.put("[/img_066]", R.drawable.smiley_66);
        textToFaceMap.put("[/img_067]", R.drawable.smiley_67);
        textToFaceMap.put("[/img_068]", R.drawable.smiley_68);
        textToFaceMap.put("[/img_069]", R.drawable.smiley_69);
        textToFaceMap.put("[/img_070]", R.drawable.smiley_70);
        
        textToFaceMap.put("[/img_071]", R.drawable.smiley_71);
        textToFaceMap.put("[/img_072]", R.drawable.smiley_72);
        textToFaceMap.put("[/img_073]", R.drawable.smiley_73);
        textToFaceMap.put("[/img_074]", R.drawable.smiley_74);
        textToFaceMap.put("[/img_075]", R.drawable.smiley_75);
        textToFaceMap.put("[/img_076]", R.drawable.smiley_76);
        textToFaceMap.put("[/img_077]", R.drawable.smiley_77);
        textToFaceMap.put("[/img_078]", R.drawable.smiley_78);
        textToFaceMap.put("[/img_079]", R.drawable.smiley_79);
        textToFaceMap.put("[/img_080]", R.drawable.smiley_80);
        
        textToFaceMap.put("[/img_081]", R.drawable.smiley_81);
        textToFaceMap.put("[/img_082]", R.drawable.smiley_82);
        textToFaceMap.put("[/img_083]", R.drawable.smiley_83);
        textToFaceMap.put("[/img_084]", R.drawable.smiley_84);
        textToFaceMap.put("[/img_085]", R.drawable.smiley_85);
        textToFaceMap.put("[/img_086]", R.drawable.smiley_86);
        textToFaceMap.put("[/img_087]", R.drawable.smiley_87);
        textToFaceMap.put("[/img_088]", R.drawable.smiley_88);
        textToFaceMap.put("[/img_089]", R.drawable.smiley_89);
        textToFaceMap.put("[/img_090]", R.drawable.smiley_90);
        
        textToFaceMap.put("[/img_091]", R.drawable.smiley_91);
        textToFaceMap.put("[/img_092]", R.drawable.smiley_92);
        textToFaceMap.put("[/img_093]", R.drawable.smiley_93);
        textToFaceMap.put("[/img_094]", R.drawable.smiley_94);
        textToFaceMap.put("[/img_095]", R.drawable.smiley_95);
        textToFaceMap.put("[/img_096]", R.drawable.smiley_96);
        textToFaceMap.put("[/img_097]", R.drawable.smiley_97);
        textToFaceMap.put("[/img_098]", R.drawable.smiley_98);
        textToFaceMap.put("[/img_099]", R.drawable.smiley_99);
    	
    	
  /***************************      以上是    默认表情查找列表         ***************************/     

      faceToTextMap.put(R.drawable.smiley_0, "[/img_000]");
      // Builds the reverse table, starting with smiley_0 just above. Every entry must mirror one
      // in textToFaceMap so that a face rendered from a token turns back into the same token.
      faceToTextMap.put(R.drawable.smiley_1, "[/img_001]");
      faceToTextMap.put(R.drawable.smiley_2, "[/img_002]");
      faceToTextMap.put(R.drawable.smiley_3, "[/img_003]");
      faceToTextMap.put(R.drawable.smiley_4, "[/img_004]");
      faceToTextMap.put(R.drawable.smiley_5, "[/img_005]");
      faceToTextMap.put(R.drawable.smiley_6, "[/img_006]");
      faceToTextMap.put(R.drawable.smiley_7, "[/img_007]");
      faceToTextMap.put(R.drawable.smiley_8, "[/img_008]");
      faceToTextMap.put(R.drawable.smiley_9, "[/img_009]");
      faceToTextMap.put(R.drawable.smiley_10, "[/img_010]");
      
      faceToTextMap.put(R.drawable.smiley_11, "[/img_011]");
      faceToTextMap.put(R.drawable.smiley_12, "[/img_012]");
      faceToTextMap.put(R.drawable.smiley_13, "[/img_013]");
      faceToTextMap.put(R.drawable.smiley_14, "[/img_014]");
      faceToTextMap.put(R.drawable.smiley_15, "[/img_015]");
      faceToTextMap.put(R.drawable.smiley_16, "[/img_016]");
      faceToTextMap.put(R.drawable.smiley_17, "[/img_017]");
      faceToTextMap.put(R.drawable.smiley_18, "[/img_018]");
      faceToTextMap.put(R.drawable.smiley_19, "[/img_019]");
      faceToTextMap.put(R.drawable.smiley_20, "[/img_020]");
      
      faceToTextMap.put(R.drawable.smiley_21, "[/img_021]");
      faceToTextMap.put(R.drawable.smiley_22, "[/img_022]");
      faceToTextMap.put(R.drawable.smiley_23, "[/img_023]");
      faceToTextMap.put(R.drawable.smiley_24, "[/img_024]");
      faceToTextMap.put(R.drawable.smiley_25, "[/img_025]");
      faceToTextMap.put(R.drawable.smiley_26, "[/img_026]");
      faceToTextMap.put(R.drawable.smiley_27, "[/img_027]");
      faceToTextMap.put(R.drawable.smiley_28, "[/img_028]");
      faceToTextMap.put(R.drawable.smiley_29, "[/img_029]");
      faceToTextMap.put(R.drawable.smiley_30, "[/img_030]");
     
      faceToTextMap.put(R.drawable.smiley_31, "[/img_031]");
      faceToTextMap.put(R.drawable.smiley_32, "[/img_032]");
      faceToTextMap.put(R.drawable.smiley_33, "[/img_033]");
      faceToTextMap.put(R.drawable.smiley_34, "[/img_034]");
      faceToTextMap.put(R.drawable.smiley_35, "[/img_035]");
      faceToTextMap.put(R.drawable.smiley_36, "[/img_036]");
      faceToTextMap.put(R.drawable.smiley_37, "[/img_037]");
      faceToTextMap.put(R.drawable.smiley_38, "[/img_038]");
      faceToTextMap.put(R.drawable.smiley_39, "[/img_039]");
      faceToTextMap.put(R.drawable.smiley_40, "[/img_040]");
      
      faceToTextMap.put(R.drawable.smiley_41, "[/img_041]");
      faceToTextMap.put(R.drawable.smiley_42, "[/img_042]");
      faceToTextMap.put(R.drawable.smiley_43, "[/img_043]");
      faceToTextMap.put(R.drawable.smiley_44, "[/img_044]");
      faceToTextMap.put(R.drawable.smiley_45, "[/img_045]");
      faceToTextMap.put(R.drawable.smiley_46, "[/img_046]");
      faceToTextMap.put(R.drawable.smiley_47, "[/img_047]");
      faceToTextMap.put(R.drawable.smiley_48, "[/img_048]");
      faceToTextMap.put(R.drawable.smiley_49, "[/img_049]");
      faceToTextMap.put(R.drawable.smiley_50, "[/img_050]");
      
      faceToTextMap.put(R.drawable.smiley_51, "[/img_051]");
      faceToTextMap.put(R.drawable.smiley_52, "[/img_052]");
      faceToTextMap.put(R.drawable.smiley_53, "[/img_053]");
      faceToTextMap.put(R.drawable.smiley_54, "[/img_054]");
      faceToTextMap.put(R.drawable.smiley_55, "[/img_055]");
      faceToTextMap.put(R.drawable.smiley_56, "[/img_056]");
      faceToTextMap.put(R.drawable.smiley_57, "[/img_057]");
      faceToTextMap.put(R.drawable.smiley_58, "[/img_058]");
      faceToTextMap.put(R.drawable.smiley_59, "[/img_059]");
      faceToTextMap.put(R.drawable.smiley_60, "[/img_060]");
      
      faceToTextMap.put(R.drawable.smiley_61, "[/img_061]");
      faceToTextMap.put(R.drawable.smiley_62, "[/img_062]");
      faceToTextMap.put(R.drawable.smiley_63, "[/img_063]");
      faceToTextMap.put(R.drawable.smiley_64, "[/img_064]");
      faceToTextMap.put(R.drawable.smiley_65, "[/img_065]");
      faceToTextMap.put(R.drawable.smiley_66, "[/img_066]");
      faceToTextMap.put(R.drawable.smiley_67, "[/img_067]");
      faceToTextMap.put(R.drawable.smiley_68, "[/img_068]");
      faceToTextMap.put(R.drawable.smiley_69, "[/img_069]");
      faceToTextMap.put(R.drawable.smiley_70, "[/img_070]");
      
      faceToTextMap.put(R.drawable.smiley_71, "[/img_071]");
      faceToTextMap.put(R.drawable.smiley_72, "[/img_072]");
      faceToTextMap.put(R.drawable.smiley_73, "[/img_073]");
      faceToTextMap.put(R.drawable.smiley_74, "[/img_074]");
      faceToTextMap.put(R.drawable.smiley_75, "[/img_075]");
      faceToTextMap.put(R.drawable.smiley_76, "[/img_076]");
      faceToTextMap.put(R.drawable.smiley_77, "[/img_077]");
      faceToTextMap.put(R.drawable.smiley_78, "[/img_078]");
      faceToTextMap.put(R.drawable.smiley_79, "[/img_079]");
      faceToTextMap.put(R.drawable.smiley_80, "[/img_080]");
      
      faceToTextMap.put(R.drawable.smiley_81, "[/img_081]");
      faceToTextMap.put(R.drawable.smiley_82, "[/img_082]");
      faceToTextMap.put(R.drawable.smiley_83, "[/img_083]");
      faceToTextMap.put(R.drawable.smiley_84, "[/img_084]");
      faceToTextMap.put(R.drawable.smiley_85, "[/img_085]");
      faceToTextMap.put(R.drawable.smiley_86, "[/img_086]");
      faceToTextMap.put(R.drawable.smiley_87, "[/img_087]");
      faceToTextMap.put(R.drawable.smiley_88, "[/img_088]");
      faceToTextMap.put(R.drawable.smiley_89, "[/img_089]");
      faceToTextMap.put(R.drawable.smiley_90, "[/img_090]");
      
      faceToTextMap.put(R.drawable.smiley_91, "[/img_091]");
      faceToTextMap.put(R.drawable.smiley_92, "[/img_092]");
      faceToTextMap.put(R.drawable.smiley_93, "[/img_093]");
      faceToTextMap.put(R.drawable.smiley_94, "[/img_094]");
      faceToTextMap.put(R.drawable.smiley_95, "[/img_095]");
      faceToTextMap.put(R.drawable.smiley_96, "[/img_096]");
      faceToTextMap.put(R.drawable.smiley_97, "[/img_097]");
      faceToTextMap.put(R.drawable.smiley_98, "[/img_098]");
      faceToTextMap.put(R.drawable.smiley_99, "[/img_099]");
    }

    /**
     * Private, so getBuilder is the only way to reach the instance methods.
     */
    private FaceResourceBulider() {
    	
    }

    /**
     * Always returns the same instance created when the class loads.
     */
    public static FaceResourceBulider getBuilder() {
        return builder;
    }
    
    /**
     * Exact-match lookup of a full 10-character token. Any other string, including a partial
     * token, returns null.
     */
    public Integer getImageFromText(String text){
    	return textToFaceMap.get(text);
    }

    /**
     * 根据页码  获取 表情列表
     * @param pageSize
     * @param curPage
     * @return
     */
    public static ArrayList<Integer> getFacesResInPage(int pageSize, int curPage) {
        ArrayList<Integer> faces = new ArrayList<Integer>();
        int length = faceResources.size();
        int startIndex = pageSize * (curPage - 1);
        int endIndex = pageSize * curPage - 1;
        if (endIndex >= length) {
            endIndex = length - 1;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            faces.add(faceResources.get(i));
        }
        return faces;
    }

    /**
     *  表情分页显示
     * @param pageSize
     * @param curPage
     * @return
     */
    public static ArrayList<Integer> getXmFacesResInPage(int pageSize, int curPage) {
        ArrayList<Integer> faces = new ArrayList<Integer>();
        int length = xmFaceResources.size();
        int startIndex = pageSize * (curPage - 1);
        int endIndex = pageSize * curPage - 1;
        if (endIndex >= length) {
            endIndex = length - 1;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            faces.add(xmFaceResources.get(i));
        }
        return faces;
    }


    /**
     * Returns the live list itself, so a caller that changes it changes what the paging methods
     * see.
     */
    public ArrayList<Integer> getAllFaceImages() {
        return faceResources;
    }

    public ArrayList<Integer> getXmFaceImages() {
        return xmFaceResources;
    }

    public static int getFacePages(int pageSize) {
        // Ceiling of size / pageSize, with pageSize 0 mapped to 1 to avoid dividing by zero. With
        // 100 faces, pageSize 20 gives 5; pageSize 30 gives 100/30 = 3, plus 1 for the remainder
        // 10, so 4.
        return (pageSize == 0 ? 1 :(faceResources.size() % pageSize == 0 ? faceResources.size() / pageSize : faceResources.size() / pageSize + 1));
    }

    public static int getFaceCounts() {
        return faceResources.size();
    }

    /**
     * Returns null when res is not one of the default face ids.
     */
    public String getTextFace(Integer res) {
        return faceToTextMap.get(res);
    }
    public String getXmTextFace(Integer res) {
        return xmFaceToTextMap.get(res);
    }
    
    
    /**
     * 从ImageSpan中获取表情字符串
     * 
     * @param source
     * @return
     */
    public String resolveFaceString(CharSequence source) {
        int len = source.length();
        StringBuilder sb = new StringBuilder("");// 将整个msg解析成字符串，并输出显示
        for (int i = 0; i < len; i++) {
            CharSequence tempChars = source.subSequence(i, i + 1);
            if (tempChars instanceof Spanned) {
                Spanned spanable = (Spanned) tempChars;
                // An ImageSpan created by Html.fromHtml keeps the img src as its source. For faces
                // this is the decimal resource id written by the resolve methods, which is why
                // parseInt and the reverse map can recover the token.
                ImageSpan[] span = spanable.getSpans(0, tempChars.length(), ImageSpan.class);
                // A character with no ImageSpan is copied as is. A span whose id is not in the
                // reverse map contributes nothing.
                if (span != null && span.length > 0) {
                	String smail = getBuilder().getTextFace(Integer.parseInt(span[0].getSource()));
                	if (smail != null && !"".equals(smail.trim())) {
                		sb.append(smail);
                	}
                } else {

                    sb.append(tempChars.toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 判断是否含有表情
     * 
     * @param source
     * @return
     */
    public boolean isStringContainsFaceChars(String source) {
        if(source == null ||  source.trim().length() < finalFace_3){
            return false;
        }
        int length = source.length();
        Set<String> allChars = textToFaceMap.keySet();
        for (int i = 0; i < length - finalFace_2; i++) {
            String tempStr = source.substring(i, i + finalFace_3);
            if(allChars.contains(tempStr)){
            	return true;
            }
        }
        return false;
    }
    /**
    * 判断字符串中含有表情的个数
    * @param source
    * @return
    */
    public int getStringFaceCharsCounts(String source) {
    	int count = 0;
    	if(source == null || source.trim().length() < finalFace_3){
    		return count;
    	}
    	int length = source.length();
    	Set<String> allChars = textToFaceMap.keySet();
    	for (int i = 0; i < length - finalFace_2; i++) {
    		String tempStr = source.substring(i, i + finalFace_3);
    		if(allChars.contains(tempStr)){
    			count ++;
    			i = i + finalFace_2;
    		}
    	}
    	return count;
    }

    /**
     * 解析表情字符串  
     * 
     * @param s
     * @return
     */
    public CharSequence resolveFaceCharsequence(String s, Html.ImageGetter imageGetter) {
        if(TextUtils.isEmpty(s) || !s.contains("[/")){
            return s;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
        int length = s.length();
        for (int i = 0; i < length; i++) {
            // Fewer than 10 characters are left, so no token can start here. The rest is appended
            // in one piece, and unlike single characters it does not pass through ToDBC.
            if(i + finalFace_2 > length - 1){
                ssb.append(s.substring(i));
                break;
            }
            String tempStr = s.substring(i, i + finalFace_3);
            Integer faceIndex = getBuilder().getImageFromText(tempStr);
            // Resource ids are positive, so the > 0 check rejects only a missing or zero mapping.
            if (faceIndex != null && faceIndex > 0) {
                //解析CharSequence
                ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
                i = i + finalFace_2;
            } else {
                //进行全角数字的处理
                ssb.append(DisplayUtil.ToDBC(s.charAt(i)));
            }
        }
        return ssb;
    }
    
    /**
     * 解析表情字符串  
     * 
     * @param s
     * @return
     */
    public CharSequence resolveGifFaceCharsequence(String s, Html.ImageGetter imageGetter) {
        if(TextUtils.isEmpty(s)){
            return s;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if(i + finalFace_2 > length - 1){
                ssb.append(s.substring(i));
                break;
            }
            String tempStr = s.substring(i, i + finalFace_3);
            Integer faceIndex = getBuilder().getImageFromText(tempStr);
            if (faceIndex != null && faceIndex > 0) {
                //解析CharSequence
                ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
                i = i + finalFace_2;
            } else {
                //进行全角数字的处理
                ssb.append(DisplayUtil.ToDBC(s.charAt(i)));
            }
        }
        return ssb;
    }
    
    /**
     * 分享评论中的  表情显示
     * 
     * @param name
     * @param content
     * @param imageGetter
     * @return
     */
    public CharSequence resolveFaceCharsequenceShareReview(Spanned name, String content, Html.ImageGetter imageGetter) {
    	SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
    	ssb.append(name);
    	if(TextUtils.isEmpty(content)){
    		return ssb;
    	}
    	if(!content.contains("[/")){
    		ssb.append(content);
    		return ssb;
    	}
    	int length = content.length();
    	for (int i = 0; i < length; i++) {
    		if(i + finalFace_2 > length - 1){
    			ssb.append(content.substring(i));
    			break;
    		}
    		// The literal 10 equals finalFace_3, the token length.
    		String tempStr = content.substring(i, i + 10);
    		Integer faceIndex = getBuilder().getImageFromText(tempStr);
    		if (faceIndex != null && faceIndex > 0) {
    			//解析CharSequence
    			ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
    			i = i + finalFace_2;
    		} else {
    				ssb.append(DisplayUtil.ToDBC(content.charAt(i)));
    		}
    	}
    	return ssb;
    }
    /**
     * Content-only version: an empty content gives an empty builder, never null, unlike
     * resolveFaceCharsequence, which returns the input itself.
     */
    public CharSequence resolveFaceCharsequenceShareReview(String content, Html.ImageGetter imageGetter) {
    	SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
    	if(TextUtils.isEmpty(content)){
    		return ssb;
    	}
    	if(!content.contains("[/")){
    		ssb.append(content);
    		return ssb;
    	}
    	int length = content.length();
    	for (int i = 0; i < length; i++) {
    		if(i + finalFace_2 > length - 1){
    			ssb.append(content.substring(i));
    			break;
    		}
    		String tempStr = content.substring(i, i + 10);
    		Integer faceIndex = getBuilder().getImageFromText(tempStr);
    		if (faceIndex != null && faceIndex > 0) {
    			//解析CharSequence
    			ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
    			i = i + finalFace_2;
    		} else {
    			ssb.append(DisplayUtil.ToDBC(content.charAt(i)));
    		}
    	}
    	return ssb;
    }
    /**
     * html is appended as literal characters, not parsed as markup. An empty content returns an
     * empty builder even when html is non-empty, because that check comes before html is added.
     */
    public CharSequence resolveFaceCharsequenceShareReview(String html, String content, Html.ImageGetter imageGetter) {
    	SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
    	if(TextUtils.isEmpty(content)){
    		return ssb;
    	}
    	if(!TextUtils.isEmpty(html)){
    		ssb.append(html);
    	}
    	if(!content.contains("[/")){
    		ssb.append(content);
    		return ssb;
    	}
    	int length = content.length();
    	for (int i = 0; i < length; i++) {
    		if(i + finalFace_2 > length - 1){
    			ssb.append(content.substring(i));
    			break;
    		}
    		String tempStr = content.substring(i, i + 10);
    		Integer faceIndex = getBuilder().getImageFromText(tempStr);
    		if (faceIndex != null && faceIndex > 0) {
    			//解析CharSequence
    			ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
    			i = i + finalFace_2;
    		} else {
    			ssb.append(DisplayUtil.ToDBC(content.charAt(i)));
    		}
    	}
    	return ssb;
    }


    /**
     * 解析表情字符串  转化为  中文说明
     * 
     * @param s
     * @return
     */
    public CharSequence resolveFaceCharsequenceNf(String s, Html.ImageGetter imageGetter) {
        //是否有替换符号
        if(TextUtils.isEmpty(s) || !s.contains("[/")){
            return s;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if(i + finalFace_2 > length - 1){
                ssb.append(s.substring(i));
                break;
            }
            String tempStr = s.substring(i, i + finalFace_3);
            Integer faceIndex = getBuilder().getImageFromText(tempStr);
            if (faceIndex != null && faceIndex > 0) {
                //解析CharSequence
                ssb.append("[表情]");
                i = i + finalFace_2;
            } else {
                //进行全角数字的处理
                ssb.append(DisplayUtil.ToDBC(s.charAt(i)));
            }
        }
        return ssb;
    }
    
    /**
     * 解析表情字符串
     * 
     * @param source
     * @param imageGetter
     * @return
     */
    public CharSequence resolveFaceCharsequenceMofa(String source, Html.ImageGetter imageGetter) {
    	SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
    	int length = source.length();
    	for (int i = 0; i < length; i++) {
    		if(i + finalFace_2 > length - 1){
    			ssb.append(source.substring(i));
    			break;
    		}
    		String tempStr = source.substring(i, i + finalFace_3);
    		Integer faceIndex = getBuilder().getImageFromText(tempStr);
    		if (faceIndex != null && faceIndex > 0) {
    			//解析CharSequence
    			ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
    			i = i + finalFace_2;
    		} else {
    			ssb.append(source.charAt(i));
    		}
    	}
    	return ssb;
    }
    
    /**
     * 解析表情字符串，并统计表情个数
     * @param source
     * @param imageGetter
     * @return
     */
    public HashMap<String, Object> resolveFaceCharsequenceWithCount(String source, Html.ImageGetter imageGetter) {
    	HashMap<String, Object> result = new HashMap<String, Object>();
    	SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
    	int length = source.length();
    	int count = 0;
    	for (int i = 0; i < length; i++) {
    		if(i + finalFace_2 > length - 1){
    			ssb.append(source.substring(i));
    			break;
    		}
    		String tempStr = source.substring(i, i + finalFace_3);
    		Integer faceIndex = getBuilder().getImageFromText(tempStr);
    		if (faceIndex != null && faceIndex > 0) {
    			//解析CharSequence
    			ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
    			i = i + finalFace_2;
    			count++;
    		} else {
    			ssb.append(source.charAt(i));
    		}
    	}
    	result.put("count", count);
    	result.put("chars", ssb);
    	return result;
    }
    
    /**
     * @param source
     * @param imageGetter
     * @return
     */
    public CharSequence resolveFaceCharsequence(CharSequence source, Html.ImageGetter imageGetter) {
    	SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
    	int length = source.length();
    	for (int i = 0; i < length; i++) {
    		if(i + finalFace_2 > length - 1){
    			ssb.append(source.subSequence(i, length).toString());
    			break;
    		}
    		CharSequence tempStr = source.subSequence(i, i + finalFace_3);
    		Integer faceIndex = getBuilder().getImageFromText(tempStr.toString());
    		if (faceIndex != null && faceIndex > 0) {
    			//解析CharSequence
    			ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
    			i = i + finalFace_2;
    		} else {
    			ssb.append(source.charAt(i));
    		}
    	}
    	return ssb;
    }

    /**
     * 解析表情，并标记是否含有表情
     * @param source
     * @param imageGetter
     * @return
     */
    public HashMap<String,Object> resolveIfFaceCharsequence(CharSequence source, Html.ImageGetter imageGetter) {
        HashMap<String,Object> resultMap = new HashMap<String, Object>();
        resultMap.put("hasimg", false);
        SpannableStringBuilder ssb = new SpannableStringBuilder("");// 将整个msg解析成CharSequence，并输出显示
        int length = source.length();
        for (int i = 0; i < length; i++) {
            if(i + finalFace_2 > length - 1){
                ssb.append(source.subSequence(i, length).toString());
                break;
            }
            CharSequence tempStr = source.subSequence(i, i + finalFace_3);
            Integer faceIndex = getBuilder().getImageFromText(tempStr.toString());
            if (faceIndex != null && faceIndex > 0) {
                //解析CharSequence
                ssb.append(Html.fromHtml("<img src=" + faceIndex + " />", imageGetter, null));
                i = i + finalFace_2;
                resultMap.put("hasimg", true);
            } else {
            	ssb.append(source.charAt(i));
            }
        }
        resultMap.put("chars", ssb);

        return resultMap;
    }

    /**
     * Returns the live key set of the token map. Removing from it removes tokens for every parsing
     * method.
     */
    public static Set<String> getFaceTextSet(){
        return textToFaceMap.keySet();
    }
    
    /**
	 * 表情字符串到资源id的映射
	 * @return
	 */
	public static HashMap<String, Integer> getTextToFaceMap(){
		return textToFaceMap;
	}
	
	/**
	 * Looks up res in xmFaceNameMap and returns null when there is no entry.
	 */
	public String getFaceName(int res){
		return xmFaceNameMap.get(res);
	}

}
