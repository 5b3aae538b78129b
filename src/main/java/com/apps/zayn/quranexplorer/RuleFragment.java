/*
 * Shows one rule page: the fragment reads a title and a data string from its arguments and builds
 * its content view in onCreateView. Six known titles get explanatory HTML assembled in code,
 * rendered as black text in a TextView inside a ScrollView, and for them the data string goes
 * unused. Any other title shows the data string as a justified HTML paragraph in a transparent
 * WebView. Either view is then added to the all_fragment RelativeLayout. getArguments() is
 * dereferenced directly, so the fragment relies on the arguments set by newInstance.
 */
package com.apps.zayn.quranexplorer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class RuleFragment extends Fragment {

    /**
     * Root of the inflated layout, replaced each time onCreateView runs and returned to the
     * framework.
     */
    private View view;

    /**
     * Both values go into one Bundle under the keys "bString" and "data". onCreateView reads them back by
     * exactly these keys, so renaming one means renaming both.
     */
    public static final RuleFragment newInstance(String s, String data) {
        RuleFragment f = new RuleFragment();
        Bundle bdl = new Bundle();
        bdl.putString("bString", s);
        bdl.putString("data", data);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.all_fragment, container, false);
        // title must be non-null, since equals is called on it below.
        String title = getArguments().getString("bString");
        String str = getArguments().getString("data");
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.all_fragment);
        View currentView;
        // These six titles must match the inner if-chain exactly, including the apostrophe in
        // IKHFA'. A title listed only here would show nothing but the trailing line breaks.
        if (title.equals("IQLAB") || title.equals("QOLQOLAH") ||
                title.equals("GHUNNAH") || title.equals("IDGHAM") || title.equals("IKHFA\'") || title.equals("WAKAF")) {
            // text gathers HTML fragments; only tags that Html.fromHtml understands, such as b, br
            // and font color, take effect.
            String text = "";
            if (title.equals("IQLAB")) {
                // Letters are written as Unicode escapes in the Java string and reach the TextView
                // as ordinary characters.
                text += "Apabila ada huruf <b>nun mati (" + " \u0646\u0652 " + ")</b>";
                text += " atau <b>tanwin (";
                text += " \u064B   \u064D   \u064C  ";
                text += ")</b> bertemu dengan huruf ";
                text += "<b>ba\u2019 (";
                text += " \u0628 ";
                text += ")</b>, maka bacaan <b>nun mati</b> atau <b>tanwin</b> berubah menjadi bunyi <b>mim (\u0645)</b>";
            } else if (title.equals("QOLQOLAH")) {
                text+="Qolqolah adalah bunyi huruf yang memantul bila ia mati atau dimatikan, ";
                // The font tag switches the letter list to black, the same colour setTextColor
                // applies to the whole view below.
                text+="Adapun huruf qalqalah terdiri atas lima huruf, yaitu : <br><font color='#000000'><br><b>";
                text+="qaf (\u0642), tha (\u0637), ba\u2019 (\u0628), jim (\u062c), dal (\u062f)";
                text+="</b></font><br><br><br><b>Macam-macam Qalqalah</b>";
                text+="<br><br>a. <b>Qalqalah kubra (besar)</b> yaitu Huruf Qalqalah yang berbaris hidup, dimatikan karena waqaf. inilah Qalqalah yang paling utama, cara membacanya dikeraskan qalqalahnya.";
                text+="<br><br>b. <b>Qalqalah Sugra (kecil)</b> yaitu Huruf Qalqalah yang berbaris mati, tetapi tidak waqaf padanya,caranya membacanya kurang dikeraskan Qalqalahnya.";
                text+="<br><br>";
            }else if (title.equals("GHUNNAH")) {
                text+="Ghunnah atau biasa disebut juga dengan wajib al-ghunna "
                + "adalah setiap huruf <b>mim</b> dan <b>nun</b> yang memiliki "
                + "tanda <b>syadda</b> atau <b>bertasydid (\ufee1\u0651 dan \u0646\u0651) </b>"
                + "maka diwajibkan untuk mendengungkan bacaan. ";
                text+="<br><br>";
            }else if (title.equals("IDGHAM")){
                text+="Idgham adalah berpadu atau bercampur antara dua huruf atau memasukkan satu huruf ke dalam huruf yg lain. "
                        +"Oleh karena itu bacaan idgham harus dilafazkan dgn cara meleburkan suatu huruf kepada huruf setelahnya. "
                        +"Huruf Idgham ada 6 yakni: Ya', Ra', Mim, Lam, Waw and Nun";
                text+="<br><br><b>Idgham Bi La Ghunnah</b> yaitu memasukan / meleburkan <b>nun mati</b> dan <b>tanwin</b> tanpa di sertai dengan dengung. ";
                text+="Huruf idgham bi la ghunnah ada dua yaitu Ra dan Lam ";
                text+="<br><br><b>Idgham Bi Ghunnah</b> adalah meleburkan nun mati atau tanwin di sertai dengan dengung, ";
                text+="Terjadi jika nun mati / tanwin bertemu dengan huruf idgham kecuali huruf idgham bi la ghunnah ( Ra dan Lam ). ";
                text+="<br><br><b>Pengecualian</b> Yaitu jika nun mati dan tanwin bertemu dengan huruf idgham dalam satu kata, maka hal ini di baca jelas. ";
                text+="<br><br>";
            }else if (title.equals("IKHFA\'")){
                text+="Apabila ada nun mati atau tanwin bertemu dgn huruf-huruf seperti :<br><br><b>";
                text+=" ta\u2019(\u062a), tha\u2019 (\u062b), jim (\u062c), dal (\u062f), dzal (\u0630), ";
                text+="zai (\u0632), sin (\u0633), syin (\u0634), sod (\u0635), ";
                text+="dhod (\u0636), fa\u2019 (\u0641), qof (\u0642), kaf (\u0643) ";
                text+="</b><br><br>maka ia harus dibaca samar-samar.";
                text+="<br><br>";
            }else if (title.equals("WAKAF")) {
                text+="<b>1. Mim ( \u0645\u0640 )</b> disebut juga dengan "
                +"Waqaf Lazim yaitu berhenti di akhir kalimat sempurna. Wakaf Lazim disebut juga Wakaf Taamm (sempurna) karena wakaf "
                +"terjadi setelah kalimat sempurna dan tidak ada kaitan lagi dengan kalimat sesudahnya.";
                text += "<br><br><b>2. Tho ( \ufec1 )</b> adalah tanda Waqaf Mutlaq dan Haruslah berhenti.";
                text += "<br><br><b>3. Jim ( \ufe9d )</b> adalah Waqaf Jaiz. Boleh berhenti dan Boleh untuk dilanjutkan.";
                text += "<br><br><b>4. Zha ( \ufec7 )</b> bermaksud lebih baik Tidak Berhenti.";
                text += "<br><br><b>5. Sad ( \ufeb9 )</b> disebut juga dengan Waqaf Murakhkhas, "
                        + "menunjukkan bahwa lebih baik untuk tidak berhenti namun diperbolehkan berhenti saat darurat tanpa mengubah makna. "
                        + "Perbedaan antara hukum tanda zha dan sad adalah pada fungsinya, dalam kata lain lebih diperbolehkan berhenti pada waqaf sad";
                text += "<br><br><b>6. Sad-Lam-Ya\' ( \ufebb\ufee0\ufbaf )</b> merupakan singkatan dari \"Al-wasl Awlaa\" yang bermakna \"wasal atau meneruskan bacaan adalah lebih baik\", maka dari itu meneruskan bacaan tanpa mewaqafkannya adalah lebih baik.";
                text += "<br><br><b>7. Qaf ( \ufed5 )</b> merupakan singkatan dari \"Qeela alayhil waqf\" yang bermakna \"telah dinyatakan boleh berhenti pada wakaf sebelumnya\", maka dari itu lebih baik meneruskan bacaan walaupun boleh diwaqafkan.";
                text += "<br><br><b>8. Sad-lam ( \ufebc\ufede )</b> merupakan singkatan dari \"Qad yoosalu\" yang bermakna \"kadang kala boleh diwasalkan\", maka dari itu lebih baik berhenti walau kadang kala boleh diwasalkan.";
                text += "<br><br><b>9. Qif ( \ufed7\ufef4\ufed2 )</b> bermaksud berhenti! yakni lebih diutamakan untuk berhenti. Tanda tersebut biasanya muncul pada kalimat yang biasanya pembaca akan meneruskannya tanpa berhenti.";
                text += "<br><br><b>10. Sin ( \u0633 )</b> atau tanda Saktah ( \ufeb3\ufb91\ufe98\ufeea ) menandakan berhenti seketika tanpa mengambil napas. Dengan kata lain, pembaca haruslah berhenti seketika tanpa mengambil napas baru untuk meneruskan bacaan.";
                text += "<br><br><b>11. Waqfah ( \ufeed\ufed7\ufed4\ufeea )</b> bermaksud sama seperti waqaf saktah ( \ufeb3\ufb91\ufe98\ufeea ), namun harus berhenti lebih lama tanpa mengambil napas.";
                text += "<br><br><b>12. Laa ( \ufefb )</b> bermaksud \"Jangan berhenti!\". Tanda ini muncul kadang-kala pada penghujung mahupun pertengahan ayat. Jika ia muncul di pertengahan ayat, maka tidak dibenarkan untuk berhenti dan jika berada di penghujung ayat, pembaca tersebut boleh berhenti atau tidak.";
                text += "<br><br><b>13. Kaf ( \ufed9 )</b> merupakan singkatan dari \"Kathaalik\" yang bermakna \"serupa\". Dengan kata lain, makna dari waqaf ini serupa dengan waqaf yang sebelumnya muncul.";
                text += "<br><br><b>14. Titik tiga ( ... ...)</b> yang disebut sebagai Waqaf Muraqabah atau Waqaf Ta'anuq (Terikat). "
                        + "Waqaf ini akan muncul sebanyak dua kali di mana-mana saja dan cara membacanya adalah harus berhenti di salah satu tanda tersebut. "
                        +"Jika sudah berhenti pada tanda pertama, tidak perlu berhenti pada tanda kedua dan sebaliknya.";
                text+="<br><br>";
            }
            // Both views are created in code rather than from a layout.
            ScrollView scrollView = new ScrollView(getContext());
            TextView tv = new TextView(getContext());
            // Four more line breaks follow every built-in text, leaving blank space below its last
            // line when scrolled to the end.
            text += "<br><br><br><br>";
            tv.setText(Html.fromHtml(text));
            // setTextSize takes scaled pixels, so 16 follows the user's font-size setting.
            tv.setTextSize(16);
            // Padding is 20 raw pixels on every side, not density-independent units.
            tv.setPadding(20, 20, 20, 20);
            tv.setTextColor(ColorStateList.valueOf(Color.BLACK));
            // A ScrollView takes one direct child, so the TextView is the only view added.
            scrollView.addView(tv);
            currentView = scrollView;
        } else {
            WebView wv = new WebView(getContext());
            // The data string is inserted without escaping, so any HTML in it renders as markup.
            // The null base URL gives relative links nothing to resolve against, and the page is
            // read as UTF-8.
            wv.loadDataWithBaseURL(null, "<html><body><p align='justify'>" + str + "</p></body></html>", "text/html", "utf-8", null);
            currentView = wv;
            // A transparent background lets the RelativeLayout behind show through the WebView.
            wv.setBackgroundColor(Color.TRANSPARENT);
        }
        // The view is added without layout parameters, so the RelativeLayout applies its default
        // wrap_content width and height.
        rl.addView(currentView);
        return view;
    }

}
