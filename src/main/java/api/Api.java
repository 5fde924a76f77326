/*
 * Models an API entry: a client builder, a name, and the nested contracts for clients, client keys
 * and option types. In the builder chain, the deprecated legacy method casts its callbacks and
 * hands them to buildClient, which subclasses must override. The constructor takes a telemetry
 * client builder and a client key, keeps the builder and sets a fixed name.
 */
package api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import telemetry.TelemetryClientBuilder;

public final class Api<O extends Api.ApiOptions> {
    /**
     * Always the telemetry builder passed to the constructor.
     */
    public final com.google.android.gms.common.api.Api.AbstractClientBuilder clientBuilder;
    public final String name;

    public static abstract class ClientBuilder<T extends Client, O> extends AbstractBuilder<T, O> {
        public ClientBuilder() {
        }

        @Deprecated
        public Client buildClientLegacy(Context context, Looper looper, ClientSettings settings, ApiOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            // The casts require the passed callbacks to also implement the internal
            // ConnectionCallbacks and OnConnectionFailedListener types; otherwise a
            // ClassCastException is thrown before buildClient runs.
            return buildClient(context, looper, settings, options, (ConnectionCallbacks) connectionCallbacks, (OnConnectionFailedListener) failedListener);
        }

        public Client buildClient(Context context, Looper looper, ClientSettings settings, ApiOptions options, ConnectionCallbacks connectionListener, OnConnectionFailedListener failureListener) {
            // The base version only throws, so every concrete builder that is asked for a client
            // must override this method.
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }

    public static class ClientBase<C> {
    }

    public interface Client {
        boolean isConnected();

        Set<Scope> getScopes();

        void disconnect(String reason);

        boolean requiresSignIn();

        void getAccountAccessor(BaseGmsClient.SignOutCallbacks accountAccessor);

        int getMinApkVersion();

        void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes);

        boolean requiresGooglePlayServices();

        Feature[] getAvailableFeatures();

        String getEndpointPackageName();

        String getStartServiceAction();

        void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks);

        boolean usesClientTelemetry();
    }

    /**
     * Has no state and inherits identity equality, so two keys are equal only when they are the
     * same object.
     */
    public static final class ClientKey<C extends Client> extends ClientBase<C> {
    }

    public interface ApiOptions {

        interface GoogleSignInOptions extends ApiOptions {
            GoogleSignInAccount getGoogleSignInAccount();
        }

        interface AccountOptions extends ApiOptions {
            Account getAccount();
        }
    }

    public static abstract class AbstractBuilder<T, O> {
    }

    /**
     * The name is always ClientTelemetry.API, whatever builder and key are passed in.
     */
    public <C extends Client> Api(TelemetryClientBuilder telemetryClientBuilder, ClientKey<C> clientKey) {
        this.name = "ClientTelemetry.API";
        this.clientBuilder = telemetryClientBuilder;
    }
}
