/*
 * Edits the player's profile: nickname, motto, sex and country. onCreateView fills the fields from
 * SDKMain's login pack and builds parallel text and value lists from resource arrays, so that
 * spinner positions can be matched to stored values. doConfirm validates the nickname, maps the
 * chosen spinner texts back to values and sends them through ServerWrapper. On success the login
 * pack is updated from the response body, and the screen stays open.
 */
package com.zensatro.gamesdklite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.TextUtil;
import com.zensatro.gamesdklite.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;

public class AccountEditProfileFragment extends SdkFragment {
    private static final String TAG = "AccountEditProfileFragment";

    Button btnConfirm;

    EditText txtNickname;
    EditText txtMotto;

    Spinner spSex;
    Spinner spCountry;

    /**
     * listSexTexts and listSexValues are parallel: entry i of the text list names entry i of the
     * value list, so the two resource arrays must be in the same order.
     */
    ArrayList<String> listSexTexts;
    ArrayList<Integer> listSexValues;

    /**
     * Country texts and codes are paired by index in the same way.
     */
    ArrayList<String> listCountryTexts;
    ArrayList<String> listCountryValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_editprofile, container, false);

        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> doConfirm(v));

        txtNickname = view.findViewById(R.id.txtNickname);
        txtMotto = view.findViewById(R.id.txtMotto);
        spSex = view.findViewById(R.id.spSex);
        spCountry = view.findViewById(R.id.spCountry);

        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;

        txtNickname.setText(pack.nickname);
        txtMotto.setText(pack.motto);

        // sex attr
        listSexTexts = new ArrayList<>();
        String[] strSexArray = getResources().getStringArray(R.array.sex_text);
        Collections.addAll(listSexTexts, strSexArray);

        listSexValues = new ArrayList<>();
        for(int i : getResources().getIntArray(R.array.sex_value)){
            listSexValues.add(i);
        }

        // The spinner is positioned by the index of the stored value, e.g. a sex equal to the
        // second sex_value entry selects item 1; this requires the spinner's items to be in
        // sex_text order.
        int selectSex = listSexValues.indexOf(pack.sex);
        // If the stored sex is not in sex_value, indexOf gives -1 and the third item is selected
        // instead.
        if(selectSex>=0)
            spSex.setSelection(selectSex);
        else
            spSex.setSelection(2);

        // country attr
        listCountryTexts = new ArrayList<>();
        String[] strCountryArray = getResources().getStringArray(R.array.country_text);
        Collections.addAll(listCountryTexts, strCountryArray);

        listCountryValues = new ArrayList<>();
        String[] strCountryValueArray = getResources().getStringArray(R.array.country_value);
        Collections.addAll(listCountryValues, strCountryValueArray);

        int selectIndex = listCountryValues.indexOf(pack.country);
        // A country code that is not in country_value falls back to the first item.
        if(selectIndex>=0)
            spCountry.setSelection(selectIndex);
        else
            spCountry.setSelection(0);

        return view;
    }

    private void doConfirm(View view)
    {
        FragmentActivity ctx = getActivity();

        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        String token = pack.token;

        String nickname = txtNickname.getText().toString();
        if(nickname.length()<1) {
            ToastHelper.ShowMsg(view.getContext(), "请输入昵称");
            return;
        }
        // Length is measured with TextUtil.byteLength rather than character count; anything over
        // 14 by that measure is refused before any request is sent.
        if(TextUtil.byteLength(nickname) > 14) {
            ToastHelper.ShowMsg(view.getContext(), "昵称过长");
            return;
        }
        String sexText = spSex.getSelectedItem().toString();
        // The lookup goes from text to index to value, so the spinner's item text must match a
        // sex_text entry; if two entries shared a text, the first one's value would be sent.
        int sexIndex = listSexTexts.indexOf(sexText);
        int sex = listSexValues.get(sexIndex);

        String countryText = spCountry.getSelectedItem().toString();
        int countryIndex = listCountryTexts.indexOf(countryText);
        String country = listCountryValues.get(countryIndex);

        String motto = txtMotto.getText().toString();

        new ServerWrapper(ctx, "资料修改", btnConfirm, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse output) {
                // Refreshing the shared pack from the server's reply lets later screens show the
                // saved profile.
                pack.updateUInfo(output.body);
                return false;
            }
        }).modifyUinfo(token, nickname, "", sex, country, motto);
    }

}
