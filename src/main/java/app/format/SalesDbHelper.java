/*
 * Creates and migrates the local SQLite schema through the SQLiteOpenHelper lifecycle. onCreate
 * runs the create statements for the base tables on a new database and then calls applyMigrations;
 * onUpgrade calls only applyMigrations. applyMigrations is a flat list of create-table and
 * add-column steps, each in its own try/catch, so one list serves both a fresh file and any older
 * schema. Steps whose table or column already exists fail and are skipped, and the rest fill in
 * what is absent. No step drops, renames or rewrites data, and no foreign keys are declared, so
 * the cod_* columns are plain values whose consistency is left to callers.
 */
package app.format;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens lazily: nothing here runs until a caller first asks for a readable or
 * writable database, and then at most one of onCreate or onUpgrade runs.
 */
public class SalesDbHelper extends SQLiteOpenHelper {
    public SalesDbHelper(Context context) {
        // Passes a null cursor factory, so default cursors are used, and schema version 28. A step
        // appended to applyMigrations reaches existing installs only once this number is raised,
        // because onUpgrade runs only when the stored version is lower; a new install gets every
        // step through onCreate whatever the number.
        super(context, "vendasphone.db", null, 28);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // nome and senha are not null, so an insert that omits either fails with a constraint
        // error. The columns after senha, except codempresa, are also add-column steps in
        // applyMigrations, and those steps fail on this fresh table; pedidos is absent here and
        // reaches new databases only through the call at the end of onCreate.
        db.execSQL("create table usuarios ( _id integer primary key autoincrement, " +
                " nome text not null, " +
                " senha text not null, " +
                " codempresa text, " +
                " enviar integer, " +
                " cancelado integer, " +
                " vendas text, " +
                " clientes text, " +
                " fornecedores text, " +
                " produtos text, " +
                " formas text, " +
                " cfop text, " +
                " transporte text, " +
                " tipo_contas text, " +
                " caixa_banco text, " +
                " usuarios text, " +
                " empresa text, " +
                " receber text, " +
                " pagar text, " +
                " estoque text, " +
                " compras text, " +
                " mov_contas text, " +
                " opcoes_fiscais text, " +
                " config text, " +
                " relatorios text, " +
                " comissao float, " +
                " alterar_receber text, " +
                " alterar_pagar text, " +
                " quitar_receber text, " +
                " quitar_pagar text, " +
                " desconto_receber text, " +
                " rotas text, " +
                " alterar_usuario_vendas text, " +
                " catalogo text, " +
                " automatico text) ");

        // _id is integer primary key without autoincrement, so it is a rowid alias: an insert that
        // omits _id normally gets one more than the largest current _id, and the value of a
        // deleted top row can be handed out again. enviar and email are already here, so their
        // add-column steps fail on new databases; ultima_sincronizacao, conta, id_conta,
        // dias_acessos, logotipo and the other later config columns come only from
        // applyMigrations.
        db.execSQL("create table config ( _id integer primary key, " +
                " login text, " +
                " purchaseToken text, " +
                " orderId text , " +
                " email text , " +
                " enviar integer , " +
                " data_cad text )");

        // Only the seven columns from logo to assinatura also have add-column steps. The nota
        // fiscal settings, serie, enviar, pago, total_disp and pago_disp exist only through
        // applyMigrations, so a new database gets them from the call at the end of onCreate.
        db.execSQL("create table empresa ( _id integer primary key autoincrement, " +
                " nome text, " +
                " razao text, " +
                " fone text, " +
                " cnpj text, " +
                " ie text, " +
                " IM text, " +
                " CNAE text, " +
                " CEP text, " +
                " endereco text, " +
                " numero text, " +
                " bairro text, " +
                " cidade text, " +
                " estado text, " +
                " codIBGE text , " +
                " CRT text, " +
                " logo text, " +
                " token_app text, " +
                " fabricante text, " +
                " modelo text, " +
                " versao text, " +
                " produto text, " +
                " assinatura text)");

        // Nome and Razao are not null. cod_rota is created here, while enviar, cancelado,
        // limite_credito and data_nasc come only from applyMigrations, which appends them after
        // CodEmpresa.
        db.execSQL("create table clientes ( _id integer primary key autoincrement, " +
                " Nome text not null, " +
                " Razao text not null, " +
                " Endereco text , " +
                " Nr text , " +
                " Complemento text , " +
                " CEP text , " +
                " Bairro text , " +
                " Cidade text , " +
                " codIBGE text , " +
                " Estado text , " +
                " Telefone text , " +
                " Celular text , " +
                " CPF_CNPJ text , " +
                " RG_IE text , " +
                " email text , " +
                " indIEDest text , " +
                " Obs text , " +
                " tipo text , " +
                " cod_rota integer , " +
                " CodEmpresa text ) ");

        // descricao and tipo are not null. qtde_parcelas, intervalo_1_parcela and intervalo_demais
        // are declared text, so SQLite gives them text affinity and stores numbers written to them
        // as text; callers convert before any arithmetic.
        db.execSQL("create table forma_pagamento ( _id integer primary key autoincrement, " +
                " descricao text not null, " +
                " tipo text not null, " +
                " forma_padrao text , " +
                " gerar_receber text , " +
                " qtde_parcelas text , " +
                " intervalo_1_parcela text , " +
                " intervalo_demais text," +
                " CodEmpresa text ) ");

        // codigo_fiscal and descricao are not null. No check constraint limits the values of
        // operacao_padrao, tipo or the ind* columns.
        db.execSQL("create table operacao_fiscal ( _id integer primary key autoincrement, " +
                " codigo_fiscal text not null, " +
                " descricao text not null, " +
                " operacao_padrao text , " +
                " tipo text , " +
                " indNFe text , " +
                " indComunica text , " +
                " indTransp text , " +
                " indDevol text , " +
                " CodEmpresa text ) ");

        // Only nome is required. SQLite matches column names without regard to case, so codempresa
        // here and CodEmpresa in other tables are read the same way.
        db.execSQL("create table transporte ( _id integer primary key autoincrement, " +
                " nome text not null, " +
                " cep text , " +
                " endereco text , " +
                " nr text , " +
                " bairro text , " +
                " cidade text , " +
                " estado text , " +
                " telefone text , " +
                " cnpj text , " +
                " ie text , " +
                " placa text , " +
                " uf_placa text , " +
                " codempresa text ) ");

        // Holds nome and codempresa only; enviar and cancelado come from applyMigrations.
        db.execSQL("create table grupos ( _id integer primary key autoincrement, " +
                " nome text, " +
                " codempresa text ) ");

        // The float type name gives these columns REAL affinity in SQLite. cod_fornecedor, foto,
        // exibir_catalogo and foto_base64 appear here and as add-column steps; enviar, cancelado,
        // desconto, marca, tamanho and etiqueta come only from applyMigrations.
        db.execSQL("create table produtos ( _id integer primary key autoincrement, " +
                " cod_barras text, " +
                " nome text, " +
                " grupo text, " +
                " cod_fornecedor integer, " +
                " unidade text, " +
                " estoque float, " +
                " custo float, " +
                " margem float, " +
                " preco float, " +
                " obs text, " +
                " ncm text, " +
                " cest text, " +
                " peso_liquido float, " +
                " peso_bruto float, " +
                " tipo text, " +
                " cst_ipi text, " +
                " aliquota_ipi float, " +
                " cst_pis text, " +
                " aliquota_pis float, " +
                " cst_cofins text, " +
                " aliquota_cofins float, " +
                " origem text, " +
                " cfop text, " +
                " cst text, " +
                " modBC text, " +
                " aliquota_icms float, " +
                " reducao_icms float, " +
                " modBCST text, " +
                " MVA float, " +
                " reducao_st float, " +
                " aliquota_st float, " +
                " codempresa text, " +
                " foto text, " +
                " exibir_catalogo text, " +
                " foto_base64 text ) ");

        // No trigger is defined in this schema, so adding rows here changes nothing in produtos by
        // itself.
        db.execSQL("create table movprodutos ( _id integer primary key autoincrement, " +
                " cod_produto integer, " +
                " data text, " +
                " descricao text, " +
                " entrada float, " +
                " saida float, " +
                " codempresa text ) ");

        // The trailing //1 gives the position of data, counting _id as 0. enviar and the nf_*
        // columns are appended after codempresa by applyMigrations; origem is both here and an
        // add-column step.
        db.execSQL("create table vendas ( _id integer primary key autoincrement, " +
                " data text, " + //1
                " cod_cliente integer, " +
                " cod_usuario integer, " +
                " obs text, " +
                " valor_final float, " +
                " cod_forma integer, " +
                " nome_forma text, " +
                " valor_forma float, " +
                " desconto_forma float, " +
                " status text, " +
                " origem text, " +
                " codempresa text ) ");

        // Rows point at vendas through cod_venda by value only; with no foreign key or trigger,
        // deleting a venda leaves its items in place. custo is also an add-column step, while
        // enviar and cancelado come only from applyMigrations.
        db.execSQL("create table itens_venda ( _id integer primary key autoincrement, " +
                " cod_venda integer, " +
                " cod_produto integer, " +
                " qtde float, " +
                " valor float, " +
                " custo float, " +
                " desconto float, " +
                " subtotal float, " +
                " codempresa text ) ");

        // cod_receber is a plain integer column separate from _id. cod_forma and cod_mov_caixa
        // appear here and again as add-column steps; enviar, cancelado, id_origem and login come
        // only from applyMigrations.
        db.execSQL("create table receber ( _id integer primary key autoincrement, " +
                " cod_receber integer, " +
                " duplicata text, " +
                " emissao text, " +
                " vencimento text, " +
                " pagamento text, " +
                " cod_forma integer, " +
                " valor float, " +
                " valor_pago float, " +
                " obs text, " +
                " cod_tipo_conta text , " +
                " cod_cliente integer, " +
                " cod_venda integer, " +
                " cod_mov_caixa integer, " +
                " codempresa text ) ");

        // Same layout as receber except cod_pagar and cod_entrada in place of cod_receber and
        // cod_venda. id_origem, enviar and cancelado come from applyMigrations, while login is
        // added to receber only.
        db.execSQL("create table pagar ( _id integer primary key autoincrement, " +
                " cod_pagar integer, " +
                " duplicata text, " +
                " emissao text, " +
                " vencimento text, " +
                " pagamento text, " +
                " cod_forma integer, " +
                " valor float, " +
                " valor_pago float, " +
                " obs text, " +
                " cod_tipo_conta text , " +
                " cod_cliente integer, " +
                " cod_entrada integer, " +
                " cod_mov_caixa integer, " +
                " codempresa text ) ");

        // The trailing numbers give each column's position with _id as 0, for example status is 12
        // and codempresa 13; columns appended later by applyMigrations, such as enviar, take
        // positions from 14 on.
        db.execSQL("create table entrada ( _id integer primary key autoincrement, " +
                " data text, " + //1
                " cod_cliente integer, " +
                " cod_transporte integer, " +
                " cod_usuario integer, " +
                " obs text, " +
                " numero text, " + //6
                " valor_final float, " + //7
                " cod_forma integer, " +
                " nome_forma text, " +
                " valor_forma float, " + //10
                " desconto_forma float, " + //11
                " status text, " + // 12
                " codempresa text ) ");

        // Unlike itens_venda this table has no custo column; enviar and cancelado come from
        // applyMigrations.
        db.execSQL("create table itens_entrada ( _id integer primary key autoincrement, " +
                " cod_entrada integer, " +
                " cod_produto integer, " +
                " qtde float, " +
                " valor float, " +
                " desconto float, " +
                " subtotal float, " +
                " codempresa text ) ");

        // enviar and cancelado come only from applyMigrations.
        db.execSQL("create table banco_caixa ( _id integer primary key autoincrement, " +
                " descricao text , " +
                " ativo text , " +
                " CodEmpresa text ) ");

        // cancelado is created here, so its add-column step fails on new databases while the
        // enviar step still succeeds.
        db.execSQL("create table tipo_conta ( _id integer primary key autoincrement, " +
                " descricao text , " +
                " ativo text , " +
                " cancelado integer , " +
                " CodEmpresa text ) ");

        // Twelve generic text columns with no add-column steps, so every value is stored with text
        // affinity.
        db.execSQL("create table relatorios ( _id integer primary key autoincrement, " +
                " campo1 text , " +
                " campo2 text , " +
                " campo3 text , " +
                " campo4 text , " +
                " campo5 text , " +
                " campo6 text , " +
                " campo7 text , " +
                " campo8 text , " +
                " campo9 text , " +
                " campo10 text , " +
                " campo11 text , " +
                " campo12 text ) ");
        // Identical to the receber_aux create in applyMigrations, which therefore fails on a new
        // database and only runs on databases without the table; a change to one statement needs
        // the same change to the other.
        db.execSQL("create table receber_aux ( _id integer primary key autoincrement, " +
                " cod_receber integer , " +
                " cod_forma integer , " +
                " pagamento text , " +
                " hora text , " +
                " valor_pago float , " +
                " juros float , " +
                " desconto float , " +
                " enviar integer , " +
                " cancelado integer , " +
                " usuario text )");
        // Mirrors receber_aux with cod_pagar in place of cod_receber; the same duplicate create
        // appears in applyMigrations.
        db.execSQL("create table pagar_aux ( _id integer primary key autoincrement, " +
                " cod_pagar integer , " +
                " cod_forma integer , " +
                " pagamento text , " +
                " hora text , " +
                " valor_pago float , " +
                " juros float , " +
                " desconto float , " +
                " enviar integer , " +
                " cancelado integer , " +
                " usuario text )");
        // Created here with hora before CodEmpresa. On a database that lacked mov_caixa,
        // applyMigrations creates it without hora and appends hora later, ending obs, CodEmpresa,
        // enviar, cancelado, hora, while a new database ends obs, hora, CodEmpresa, enviar,
        // cancelado; columns must be read by name, not index, to work on both.
        db.execSQL("create table mov_caixa ( _id integer primary key autoincrement, " +
                " data text , " +
                " cod_banco_caixa integer , " +
                " cod_tipo_conta integer , " +
                " entrada float , " +
                " saida float , " +
                " obs text , " +
                " hora text , " +
                " CodEmpresa text ) ");
        // Holds only an integer primary key; the same statement is repeated in applyMigrations and
        // fails there on new databases.
        db.execSQL("create table codigos ( _id integer primary key )");
        // enviar and cancelado are part of this create, unlike the base tables above that receive
        // them through add-column steps.
        db.execSQL("create table agenda ( _id integer primary key autoincrement, " +
                " data text , " +
                " hora_ini text , " +
                " hora_fim text , " +
                " enviar integer , " +
                " cancelado integer , " +
                " obs text ) ");
        // clientes.cod_rota refers to rows here by value only.
        db.execSQL("create table rota_cliente ( _id integer primary key autoincrement, " +
                " nome text , " +
                " enviar integer , " +
                " cancelado integer ) ");
        // Keyed by the text column conta instead of an _id, so each conta has at most one row and
        // a second plain insert with the same conta fails with a constraint error.
        db.execSQL("create table catalogos ( conta text primary key, " +
                " link text , " +
                " facebook text , " +
                " youtube text , " +
                " whatsapp text , " +
                " instagram text , " +
                " enviar integer , " +
                " opcoes_estoque text , " +
                " cancelado integer ) ");
        // Runs the migration list on the new tables so a fresh database ends with the same columns
        // as an upgraded one: steps for columns already created fail and are skipped, while
        // visitas and columns such as clientes.enviar or vendas.nf_chave exist only because of
        // this call.
        applyMigrations(db);
    }

    /**
     * Called when the stored version is below 28. oldVersion and newVersion are not read: every
     * step reruns from the start, so each must be harmless to repeat.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is dropped or rewritten, so stored rows are kept and read NULL in each newly
        // added column, since no add-column step gives a default.
        applyMigrations(db);
    }

    // Each step may fail when the table or column already exists; failures are ignored on purpose.
    public final void applyMigrations(SQLiteDatabase db){

        try {
            // Each create step must stay above the add-column steps for its table: an alter on an
            // absent table also fails silently, so moving this below the mov_caixa alters would
            // leave an older database without enviar, cancelado and hora there.
            db.execSQL("create table mov_caixa ( _id integer primary key autoincrement, " +
                    " data text , " +
                    " cod_banco_caixa integer , " +
                    " cod_tipo_conta integer , " +
                    " entrada float , " +
                    " saida float , " +
                    " obs text , " +
                    " CodEmpresa text ) ");
        } catch (Exception ex) {}

        // SQLite appends an added column at the end of the table and fills existing rows with
        // NULL.
        try {db.execSQL("alter table receber add column cod_mov_caixa integer");} catch (Exception ex) {}
        try {db.execSQL("alter table pagar add column cod_mov_caixa integer");} catch (Exception ex) {}
        // enviar is added table by table; on a new database these steps succeed for every table
        // listed, since none of their create statements declares enviar.
        try {db.execSQL("alter table empresa add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table clientes add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table forma_pagamento add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table operacao_fiscal add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table transporte add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table grupos add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table banco_caixa add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table tipo_conta add column enviar integer");} catch (Exception ex) {}
        // tipo_conta already has cancelado in its create, so this step fails on a new database and
        // succeeds only on a tipo_conta table that lacks the column.
        try {db.execSQL("alter table tipo_conta add column cancelado integer");} catch (Exception ex) {}
        // config columns are added at several points down the list, and the order of those steps
        // sets their column order on upgraded databases.
        try {db.execSQL("alter table config add column ultima_sincronizacao text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column pago text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column total_disp integer");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column pago_disp integer");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column conta text");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column sincronizar_auto text");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column id_conta text");} catch (Exception ex) {}
        // Repeats the create from onCreate; it fails on a new database and makes the table on an
        // older one.
        try {db.execSQL("create table codigos ( _id integer primary key )");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table itens_venda add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table movprodutos add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table receber add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table pagar add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table entrada add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table itens_entrada add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table mov_caixa add column enviar integer");} catch (Exception ex) {}
        // No cancelado step exists for empresa, vendas, movprodutos, entrada or config, so those
        // tables have enviar but no cancelado column.
        try {db.execSQL("alter table itens_venda add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table itens_entrada add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table clientes add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table forma_pagamento add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table operacao_fiscal add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table transporte add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table grupos add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table receber add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table pagar add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table mov_caixa add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column dias_acessos integer");} catch (Exception ex) {}

        // NOTA FISCAL EMPRESA
        try {db.execSQL("alter table empresa add column SalvarDanfePDF text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column TipoAmbiente text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column Token text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column IdToken text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column ImpressaoCompleta text");} catch (Exception ex) {}
        // SQLite compares column names without regard to case, so Modelo is the same column as
        // modelo in the empresa create and in the later modelo step: on a new database this step
        // fails, and on an older one whichever of the two runs first adds the column and the other
        // fails.
        try {db.execSQL("alter table empresa add column Modelo text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column NumeracaoAutomatica text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column CFOP text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column NCM text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column CEST text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column EmpCK text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column ModeloImpressora text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column nf_obs text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column ip text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column porta text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column blue_disp text");} catch (Exception ex) {}

        // NOTA FISCAL VENDAS
        try {db.execSQL("alter table empresa add column serie text");} catch (Exception ex) {}
        // nf_numero is the only integer among the nf_* columns; the others are text.
        try {db.execSQL("alter table vendas add column nf_data text");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column nf_hora text");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column nf_numero integer");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column nf_chave text");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column nf_protocolo text");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column nf_data_canc text");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column nf_protocolo_canc text");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column nf_contingencia text");} catch (Exception ex) {}

        //USUARIOS
        try {db.execSQL("alter table usuarios add column alterar_usuario_vendas text");} catch (Exception ex) {}
        // These steps repeat every usuarios create column except nome, senha and codempresa; on a
        // new database they all fail, and on older ones they add only what the table lacks.
        try {db.execSQL("alter table usuarios add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column cancelado integer");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column vendas text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column clientes text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column fornecedores text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column produtos text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column formas text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column cfop text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column transporte text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column tipo_contas text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column caixa_banco text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column usuarios text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column empresa text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column receber text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column pagar text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column estoque text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column compras text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column mov_contas text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column opcoes_fiscais text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column config text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column relatorios text");} catch (Exception ex) {}
        // comissao is the only float among the usuarios steps; the rest are text apart from the
        // integer enviar and cancelado.
        try {db.execSQL("alter table usuarios add column comissao float");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column alterar_receber text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column alterar_pagar text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column quitar_receber text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column quitar_pagar text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column desconto_receber text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column rotas text");} catch (Exception ex) {}
        //PRODUTOS
        try {db.execSQL("alter table produtos add column desconto float");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column marca text");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column tamanho text");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column etiqueta text");} catch (Exception ex) {}
        // limite_credito goes on clientes, not produtos, despite the heading above.
        try {db.execSQL("alter table clientes add column limite_credito float");} catch (Exception ex) {}

        // id_origem is added to both receber and pagar, while login goes to receber only.
        try {db.execSQL("alter table receber add column id_origem integer");} catch (Exception ex) {}
        try {db.execSQL("alter table pagar add column id_origem integer");} catch (Exception ex) {}
        try {db.execSQL("alter table clientes add column data_nasc text");} catch (Exception ex) {}
        try {db.execSQL("alter table receber add column login text");} catch (Exception ex) {}

        // visitas has no create in onCreate, so every database, new or old, gets this table from
        // this step; a column added to visitas later needs its own add-column step, since editing
        // this statement changes only databases that lack the table.
        try {db.execSQL("create table visitas ( _id integer primary key autoincrement, " +
                " data text , " +
                " cod_cliente integer , " +
                " cod_usuario integer , " +
                " obs text , " +
                " hora_ini text , " +
                " hora_fim text , " +
                " cancelado integer , " +
                " enviar integer ) ");} catch (Exception ex) {}

        // email is already in the config create, so this succeeds only on a config table that
        // lacks it.
        try {db.execSQL("alter table config add column email text");} catch (Exception ex) {}
        // Must match the receber_aux create in onCreate; on a database that has the table this
        // step fails and changes nothing, even if its columns differ from this statement.
        try {db.execSQL("create table receber_aux ( _id integer primary key autoincrement, " +
                    " cod_receber integer , " +
                    " cod_forma integer , " +
                    " pagamento text , " +
                    " hora text , " +
                    " valor_pago float , " +
                    " juros float , " +
                    " desconto float , " +
                    " enviar integer , " +
                    " cancelado integer , " +
                    " usuario text )");} catch (Exception ex) {}
        // Same rule as receber_aux, for pagar_aux.
        try {db.execSQL("create table pagar_aux ( _id integer primary key autoincrement, " +
                    " cod_pagar integer , " +
                    " cod_forma integer , " +
                    " pagamento text , " +
                    " hora text , " +
                    " valor_pago float , " +
                    " juros float , " +
                    " desconto float , " +
                    " enviar integer , " +
                    " cancelado integer , " +
                    " usuario text )");} catch (Exception ex) {}

        try {db.execSQL("alter table produtos add column foto text");} catch (Exception ex) {}
        // cod_forma is already part of receber and pagar on new databases, so these two steps only
        // act on older tables.
        try {db.execSQL("alter table receber add column cod_forma integer");} catch (Exception ex) {}
        try {db.execSQL("alter table pagar add column cod_forma integer");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column enviar integer");} catch (Exception ex) {}
        try {db.execSQL("alter table itens_venda add column custo float");} catch (Exception ex) {}
        try {db.execSQL("alter table banco_caixa add column cancelado integer");} catch (Exception ex) {}
        // Adds hora to a mov_caixa made by the create step at the top of this method, which lacks
        // that column.
        try {db.execSQL("alter table mov_caixa add column hora text");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column logotipo text");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column b_login text");} catch (Exception ex) {}
        try {db.execSQL("alter table config add column b_senha text");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column cod_fornecedor integer");} catch (Exception ex) {}
        // agenda, rota_cliente and catalogos are created here with the same statements as in
        // onCreate, so on a new database all three creates fail; any new column for them also
        // needs an add-column step.
        try {db.execSQL("create table agenda ( _id integer primary key autoincrement, " +
                " data text , " +
                " hora_ini text , " +
                " hora_fim text , " +
                " enviar integer , " +
                " cancelado integer , " +
                " obs text ) ");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column assinatura text");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column foto_base64 text");} catch (Exception ex) {}
        try {db.execSQL("create table rota_cliente ( _id integer primary key autoincrement, " +
                " nome text , " +
                " enviar integer , " +
                " cancelado integer ) ");} catch (Exception ex) {}
        try {db.execSQL("alter table clientes add column cod_rota integer");} catch (Exception ex) {}
        try {db.execSQL("create table catalogos ( conta text primary key, " +
                " link text , " +
                " facebook text , " +
                " youtube text , " +
                " whatsapp text , " +
                " instagram text , " +
                " enviar integer , " +
                " opcoes_estoque text , " +
                " cancelado integer ) ");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column logo text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column catalogo text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column token_app text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column fabricante text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column modelo text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column versao text");} catch (Exception ex) {}
        try {db.execSQL("alter table empresa add column produto text");} catch (Exception ex) {}
        try {db.execSQL("alter table vendas add column origem text");} catch (Exception ex) {}
        // pedidos has no column in the usuarios create, so this step is what adds it on every
        // database.
        try {db.execSQL("alter table usuarios add column pedidos text");} catch (Exception ex) {}
        try {db.execSQL("alter table usuarios add column automatico text");} catch (Exception ex) {}
        try {db.execSQL("alter table produtos add column exibir_catalogo text");} catch (Exception ex) {}
        // opcoes_estoque is in both catalogos creates, so this step succeeds only on a catalogos
        // table that lacks it; it must stay below the catalogos create so it never targets an
        // absent table.
        try {db.execSQL("alter table catalogos add column opcoes_estoque text");} catch (Exception ex) {}
    }
}
