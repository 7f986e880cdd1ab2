package lib.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The reply of a device's login: whether it succeeded and the session it hands out. The account
 * and the ports are kept beside it for the later requests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XLoginSession {
    @JsonProperty
    private boolean success;
    @JsonProperty("sid")
    private String session;
    private String username;
    private String password;
    private String httpPort;
    private String httpsPort;

    public boolean isSuccess() {
        return success;
    }

    public String getSession() {
        return session;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(String httpsPort) {
        this.httpsPort = httpsPort;
    }

    @Override
    public String toString() {
        // The password is never printed.
        return "XLoginSession{" +
                "success=" + Boolean.toString(isSuccess()) +
                ", username=" + getUsername() +
                ", httpPort=" + getHttpPort() +
                ", httpsPort=" + getHttpsPort() + '}';
    }
}
