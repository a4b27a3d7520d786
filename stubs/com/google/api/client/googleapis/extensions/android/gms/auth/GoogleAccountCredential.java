// Stand-in for google-api-client-android's GoogleAccountCredential: signs Google API requests for the selected account
// with a bearer token made from the account name instead of one fetched from Play services.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.util.Base64;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private String accountName;

    private GoogleAccountCredential() {
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        if (scopes == null || !scopes.iterator().hasNext()) throw new IllegalArgumentException();
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        accountName = account != null ? account.name : null;
        return this;
    }

    private String getToken() {
        return "standin." + Base64.encodeToString(String.valueOf(accountName).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Override
    public void initialize(HttpRequest request) {
        request.getHeaders().setAuthorization("Bearer " + getToken());
    }
}
