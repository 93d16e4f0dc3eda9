// Stand-in for the app's server (not to be had here): a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the calls the app makes. It stores what each account sends
// and answers with it; as a licence server it never grants a plan (fim and assinatura stay empty).
// The app's host names reach it through -Djdk.net.hosts.file (see README).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SyncServer {

    /** Push key (a table's name on the device) to the key the pull answers under. */
    static final String[][] TABLES = {
            {"empresa", "empresa"}, {"usuarios", "usuarios"}, {"clientes", "clientes"},
            {"forma_pagamento", "formapagamento"}, {"transporte", "transporte"}, {"grupos", "grupos"},
            {"produtos", "produtos"}, {"banco_caixa", "bancocaixa"}, {"tipo_conta", "tipoconta"},
            {"vendas", "vendas"}, {"itens_venda", "itensvenda"}, {"movprodutos", "movprodutos"},
            {"receber", "receber"}, {"receber_aux", "receber_aux"}, {"pagar", "pagar"},
            {"pagar_aux", "pagar_aux"}, {"entrada", "entrada"}, {"itens_entrada", "itensentrada"},
            {"mov_caixa", "movcaixa"}, {"agenda", "agenda"}, {"rota_cliente", "rota_cliente"},
            {"catalogos", "catalogos"}, {"config", null}};

    /** The server's columns per pull key; a column the device sent as null comes back as "". */
    static final Map<String, String> COLUMNS = new HashMap<>();
    static {
        COLUMNS.put("empresa", "nome,razao,fone,cnpj,ie,IM,CNAE,CEP,endereco,numero,bairro,cidade,estado,codIBGE,CRT,_id,logo,fabricante,modelo,versao,produto");
        COLUMNS.put("usuarios", "cancelado,comissao,nome,senha,automatico,_id,vendas,clientes,fornecedores,produtos,formas,cfop,transporte,tipo_contas,caixa_banco,usuarios,empresa,receber,pagar,estoque,compras,mov_contas,opcoes_fiscais,config,alterar_receber,alterar_pagar,quitar_receber,quitar_pagar,desconto_receber,relatorios,alterar_usuario_vendas");
        COLUMNS.put("clientes", "cancelado,cod_rota,Nome,Razao,Endereco,Nr,Complemento,CEP,Bairro,Cidade,codIBGE,Estado,Telefone,Celular,CPF_CNPJ,RG_IE,email,Obs,limite_credito,CodEmpresa,tipo,_id,data_nasc");
        COLUMNS.put("formapagamento", "cancelado,descricao,tipo,forma_padrao,gerar_receber,qtde_parcelas,intervalo_1_parcela,intervalo_demais,CodEmpresa,_id");
        COLUMNS.put("transporte", "cancelado,nome,cnpj,ie,cep,endereco,nr,bairro,cidade,estado,telefone,placa,uf_placa,codempresa,_id");
        COLUMNS.put("grupos", "cancelado,nome,codempresa,_id");
        COLUMNS.put("produtos", "cancelado,cod_fornecedor,cod_barras,nome,grupo,unidade,estoque,custo,margem,preco,obs,_id,tipo,marca,tamanho,foto,desconto,foto_base64,exibir_catalogo");
        COLUMNS.put("bancocaixa", "cancelado,descricao,ativo,_id");
        COLUMNS.put("tipoconta", "cancelado,descricao,ativo,_id");
        COLUMNS.put("vendas", "data,cod_cliente,cod_usuario,obs,valor_final,cod_forma,nome_forma,valor_forma,desconto_forma,status,_id,origem");
        COLUMNS.put("itensvenda", "cancelado,custo,cod_venda,cod_produto,qtde,valor,desconto,subtotal,_id");
        COLUMNS.put("movprodutos", "cod_produto,data,descricao,entrada,saida,_id");
        COLUMNS.put("receber", "cod_venda,cancelado,id_origem,cod_forma,cod_mov_caixa,cod_receber,duplicata,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_tipo_conta,cod_cliente,_id");
        COLUMNS.put("receber_aux", "cancelado,_id,cod_receber,cod_forma,pagamento,hora,valor_pago,juros,desconto,usuario");
        COLUMNS.put("pagar", "cod_entrada,cancelado,id_origem,cod_forma,cod_mov_caixa,cod_pagar,duplicata,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_tipo_conta,cod_cliente,_id");
        COLUMNS.put("pagar_aux", "cancelado,_id,cod_pagar,cod_forma,pagamento,hora,valor_pago,juros,desconto,usuario");
        COLUMNS.put("entrada", "data,cod_cliente,cod_transporte,cod_usuario,obs,numero,valor_final,cod_forma,nome_forma,valor_forma,desconto_forma,status,_id");
        COLUMNS.put("itensentrada", "cancelado,cod_entrada,cod_produto,qtde,valor,desconto,subtotal,_id");
        COLUMNS.put("movcaixa", "cancelado,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,_id,hora");
        COLUMNS.put("agenda", "cancelado,_id,data,hora_ini,hora_fim,obs");
        COLUMNS.put("rota_cliente", "cancelado,_id,nome");
        COLUMNS.put("catalogos", "cancelado,conta,link,facebook,youtube,whatsapp,instagram,opcoes_estoque");
    }

    private static final String STAMP = "yyyy-MM-dd HH:mm:ss";

    private final File dir;
    private HttpServer http;

    public SyncServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "server-data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new SyncServer(dir).start(port);
        System.out.println("server stand-in on port " + port + ", data in " + dir.getAbsolutePath());
    }

    public SyncServer start(int port) throws IOException {
        dir.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            if (path.endsWith("/ws.php")) {
                answer(ex, 200, push(form(body(ex), charset(ex))), "text/plain");
            } else if (path.endsWith("/ws_receber.php")) {
                answer(ex, 200, pull(q.get("conta"), q.get("up")), "application/json");
            } else if (path.endsWith("/ws_catalogo_liberado.php")) {
                answer(ex, 200, linkFree(q.get("catalogo"), q.get("conta")) ? "true" : "false", "text/plain");
            } else if (path.endsWith("/upload.php")) {
                answer(ex, 200, upload(form(body(ex), charset(ex))), "text/plain");
            } else if (path.contains("/upload/")) {
                String[] parts = path.substring(path.indexOf("/upload/") + 8).split("/");
                File f = parts.length == 2 ? image(parts[0], parts[1]) : null;
                if (f == null || !f.isFile()) {
                    answer(ex, 404, "", "text/plain");
                } else {
                    answer(ex, 200, Files.readAllBytes(f.toPath()), "image/jpeg");
                }
            } else if (path.startsWith("/ws/") && path.endsWith("/json/")) {
                // Only codes in the bundled ceps.json resolve. The public postal-code service this
                // path imitates rejects a malformed code with status 400. Here any code is cut to
                // its digits, and an unknown one gets erro with status 200.
                String cep = path.substring(4, path.length() - 6);
                String found = cep(cep);
                answer(ex, 200, found != null ? found : "{\"erro\": true}", "application/json");
            } else {
                answer(ex, 404, "", "text/plain");
            }
        } catch (Exception e) {
            answer(ex, 500, "erro: " + e.getMessage(), "text/plain");
        }
    }

    /** Stores each row the account sends, by table and _id, with the time it came. */
    synchronized String push(Map<String, String> form) throws Exception {
        String conta = form.get("conta");
        if (conta == null || conta.equals("")) {
            return "erro: conta";
        }
        JSONObject account = load(conta);
        String now = new SimpleDateFormat(STAMP).format(new Date());
        int rows = 0;
        for (String[] t : TABLES) {
            String sent = form.get(t[0]);
            if (sent == null) {
                continue;
            }
            JSONArray arr = new JSONArray(sent);
            JSONObject table = account.optJSONObject(t[0]);
            if (table == null) {
                table = new JSONObject();
                account.put(t[0], table);
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject row = arr.getJSONObject(i);
                row.put("_recebido", now);
                // catalogos is keyed by the account, the other tables by _id
                table.put(row.optString(t[0].equals("catalogos") ? "conta" : "_id"), row);
                rows++;
            }
        }
        save(conta, account);
        return "ok " + rows;
    }

    /** The account's rows that came after up, under the keys the app reads, and its empresa row. */
    synchronized String pull(String conta, String up) throws Exception {
        JSONObject account = load(conta);
        if (!new File(new File(dir, conta), "dados.json").isFile()) {
            save(conta, account); // the account is first seen now: that day stays _desde
        }
        JSONObject out = new JSONObject();
        for (String[] t : TABLES) {
            if (t[1] == null || t[0].equals("empresa")) {
                continue;
            }
            JSONArray rows = new JSONArray();
            JSONObject table = account.optJSONObject(t[0]);
            for (Iterator<String> it = table == null ? null : table.keys(); it != null && it.hasNext(); ) {
                JSONObject row = table.getJSONObject(it.next());
                if (up == null || up.equals("") || row.getString("_recebido").compareTo(up) > 0) {
                    rows.put(columns(t[1], row));
                }
            }
            if (rows.length() > 0) {
                out.put(t[1], rows);
            }
        }
        JSONObject stored = account.optJSONObject("empresa");
        JSONObject empresa = columns("empresa", stored != null && stored.length() > 0
                ? stored.getJSONObject(stored.keys().next()) : new JSONObject().put("_id", "1"));
        empresa.put("CURRENT_TIMESTAMP", new SimpleDateFormat(STAMP).format(new Date()));
        // the first-seen day, or the install day of the config row the device sent, if earlier
        String desde = account.getString("_desde");
        JSONObject config = account.optJSONObject("config");
        String installed = config != null && config.length() > 0
                ? config.getJSONObject(config.keys().next()).optString("data_cad") : "";
        empresa.put("data_cad", !installed.equals("") && installed.compareTo(desde) < 0 ? installed : desde);
        empresa.put("token", stored != null && stored.length() > 0
                ? stored.getJSONObject(stored.keys().next()).optString("token_app") : "");
        // a licence server that never grants a plan
        empresa.put("fim", "");
        empresa.put("assinatura", "");
        out.put("empresa", new JSONArray().put(empresa));
        return out.toString();
    }

    /** A catalogue link is free while no other account holds it. */
    synchronized boolean linkFree(String link, String conta) throws Exception {
        File[] accounts = dir.listFiles(File::isDirectory);
        for (File a : accounts == null ? new File[0] : accounts) {
            JSONObject cat = load(a.getName()).optJSONObject("catalogos");
            for (Iterator<String> it = cat == null ? null : cat.keys(); it != null && it.hasNext(); ) {
                JSONObject row = cat.getJSONObject(it.next());
                if (row.optString("link").equalsIgnoreCase(link) && !row.optString("conta").equals(conta)
                        && !row.optString("cancelado").equals("1")) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Stores the Base64 image under ImageName for the account. */
    String upload(Map<String, String> form) throws IOException {
        File f = image(form.get("conta"), form.get("ImageName"));
        if (f == null || form.get("base64") == null) {
            return "erro";
        }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Base64.getMimeDecoder().decode(form.get("base64")));
        return "ok";
    }

    /** The postal code's address from the server's own file of codes, or null. */
    String cep(String cep) throws IOException {
        InputStream in = SyncServer.class.getResourceAsStream("ceps.json");
        JSONObject all;
        try {
            all = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        } finally {
            in.close();
        }
        JSONObject found = all.optJSONObject(cep.replaceAll("[^0-9]", ""));
        return found == null ? null : found.toString();
    }

    private File image(String conta, String name) {
        if (conta == null || name == null || name.contains("/") || name.contains("..") || conta.contains("..")) {
            return null;
        }
        return new File(new File(new File(dir, conta), "imagens"), name);
    }

    private static JSONObject columns(String key, JSONObject row) throws Exception {
        JSONObject out = new JSONObject();
        for (String c : COLUMNS.get(key).split(",")) {
            out.put(c, row.isNull(c) ? "" : row.getString(c));
        }
        return out;
    }

    private JSONObject load(String conta) throws Exception {
        File f = new File(new File(dir, conta), "dados.json");
        if (f.isFile()) {
            return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return new JSONObject().put("_desde", new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    private void save(String conta, JSONObject account) throws IOException {
        File f = new File(new File(dir, conta), "dados.json");
        f.getParentFile().mkdirs();
        File tmp = new File(f.getPath() + ".tmp");
        Files.write(tmp.toPath(), account.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** The form's charset; without one it is ISO-8859-1, in which the app's HttpClient encodes its forms. */
    private static java.nio.charset.Charset charset(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        return i < 0 ? StandardCharsets.ISO_8859_1 : java.nio.charset.Charset.forName(type.substring(i + 8).trim());
    }

    private static Map<String, String> form(String raw, java.nio.charset.Charset cs) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
        return m;
    }

    private static void answer(HttpExchange ex, int status, String text, String type) throws IOException {
        answer(ex, status, text.getBytes(StandardCharsets.UTF_8), type + "; charset=UTF-8");
    }

    private static void answer(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
