/*
 * Looks up a postal code over HTTP when the object is constructed. The code is put into the
 * service path, the status must be 200, and the whole body is read as one JSON object. An answer
 * flagged "erro" is rejected; otherwise four keys are copied into the public fields. The
 * connection is released on every exit, whether the lookup succeeds or throws.
 */
package app.format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address of a Brazilian postal code (CEP), looked up when constructed. The lookup is a blocking
 * HTTP GET, so callers run it off the main thread; any failure throws.
 */
public class CepInfo {

    /**
     * The %s receives the code exactly as passed, with no escaping.
     */
    private static final String SERVICE_URL = "http://cep.pos-server.example/ws/%s/json/";

    public String endereco;
    public String bairro;
    public String cidade;
    public String estado;

    /**
     * Takes the CEP without dots or dash. Throws on a network error, a status other than 200,
     * a body that is not JSON or an answer with "erro".
     */
    public CepInfo(String cep) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(String.format(SERVICE_URL, cep)).openConnection();
        // Each of connect and read gives up after 10 seconds and throws SocketTimeoutException,
        // which the constructor passes on as an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // The status is checked before the body is read, so an error page never reaches the
            // JSON parser.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("CEP " + cep + ": HTTP " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops the line breaks, which is harmless because JSON does not depend on
            // them between tokens.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            JSONObject json = new JSONObject(body.toString());
            // An answer can pass the status check and still carry erro: true; optBoolean treats a
            // missing key as false.
            if (json.optBoolean("erro", false)) {
                throw new IOException("CEP " + cep + " não encontrado");
            }
            // getString throws JSONException when a key is absent, so a partial answer leaves the
            // object unbuilt rather than half filled.
            endereco = json.getString("logradouro");
            bairro = json.getString("bairro");
            cidade = json.getString("localidade");
            estado = json.getString("uf");
        } finally {
            // This runs after both a normal return and a throw, including the not-found
            // IOException above.
            connection.disconnect();
        }
    }
}
