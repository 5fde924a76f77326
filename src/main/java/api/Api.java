package api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

import app.apiclient.ColorItemClickHandler;
import app.apiclient.ConnectionListener;
import app.apiclient.FailureListener;
import connection.Feature;
import internal.AccountAccessor;
import internal.BaseClient;
import internal.ClientSettings;
import telemetry.TelemetryClientBuilder;

/**
 * Wraps one client builder under a display name.
 */
public final class Api<O extends Api.ApiOptions> {
    public final ClientBuilder clientBuilder;
    public final String name;

    /**
     * Subclasses must override buildClient, because the base version throws.
     */
    public static abstract class ClientBuilder<T extends Client, O> extends AbstractBuilder<T, O> {
        public ClientBuilder() {
        }

        @Deprecated
        public Client buildClientLegacy(Context context, Looper looper, ClientSettings settings, ApiOptions options, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener failedListener) {
            return buildClient(context, looper, settings, options, connectionCallbacks, failedListener);
        }

        public Client buildClient(Context context, Looper looper, ClientSettings settings, ApiOptions options, ConnectionListener connectionListener, FailureListener failureListener) {
            // Reached only when a subclass did not override this method.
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

        void getAccountAccessor(ColorItemClickHandler accountAccessor);

        int getMinApkVersion();

        void getRemoteService(AccountAccessor accessor, Set<Scope> scopes);

        boolean requiresGooglePlayServices();

        Feature[] getAvailableFeatures();

        String getEndpointPackageName();

        String getStartServiceAction();

        void connect(BaseClient.ConnectionProgressCallbacks callbacks);

        boolean usesClientTelemetry();
    }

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
     * Every instance built here is named "ClientTelemetry.API". The key only fixes the client type
     * parameter C and is not stored.
     */
    public <C extends Client> Api(TelemetryClientBuilder telemetryClientBuilder, ClientKey<C> clientKey) {
        this.name = "ClientTelemetry.API";
        // The telemetry builder becomes the client builder, so buildClient on it creates the
        // client for this Api.
        this.clientBuilder = telemetryClientBuilder;
    }
}
