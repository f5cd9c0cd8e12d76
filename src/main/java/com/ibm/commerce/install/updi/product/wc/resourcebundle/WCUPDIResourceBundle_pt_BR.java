/*
 * Supplies the pt_BR entries of the WCUPDIResourceBundle family, which ResourceBundle.getBundle
 * loads for a Brazilian Portuguese locale ahead of its parent, WCUPDIResourceBundle_pt. Only the
 * database, instance, documentation and post-install keys are listed. A lookup of any other key,
 * such as commerce.ok or toolkit.update.msg, falls through to the pt bundle.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * Must stay public with a no-argument constructor, because getBundle creates it reflectively by
 * its class name.
 */
public class WCUPDIResourceBundle_pt_BR extends ListResourceBundle
{

    /*
     * (non-Javadoc)
     * 
     * @see java.util.ListResourceBundle#getContents()
     */
    @Override
    public Object[][] getContents()
    {
        // ListResourceBundle calls this on the first lookup to build its table, and it returns the
        // shared static array unchanged.
        return resources;
    }

    private static final Object[][] resources = {{"commerce.database.remove.update.error", "Falha ao remover a atualiza\u00fe\u00d2o do banco de dados associado \u00d3 inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.database.remove.update.sucess", "A atualiza\u00fe\u00d2o foi removida com \u00dbxito do banco de dados associado \u00d3 inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.database.update.error", "Falha ao aplicar a atualiza\u00fe\u00d2o ao banco de dados associado \u00d3 inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.database.update.sucess", "A atualiza\u00fe\u00d2o foi aplicada com \u00dbxito ao banco de dados associado \u00d3 inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.doc", "Para obter informa\u00fe\u00a7es adicionais, consulte o <i>Guia de Instala\u00fe\u00d2o do Fix Pack do WebSphere Commerce</i>."},
    {"commerce.instance.expand.error", "Falha ao expandir a inst\u00d4ncia do Commerce para o diret\u00berio {0}."},
    {"commerce.instance.export.error", "Falha ao exportar a inst\u00d4ncia do Commerce para o diret\u00berio {0}."},
    {"commerce.instance.export.success", "A inst\u00d4ncia do Commerce foi exportada com \u00dbxito para o diret\u00berio {0}."},
    {"commerce.instance.exxpand.success", "A inst\u00d4ncia do Commerce foi expandida com \u00dbxito para o diret\u00berio {0}."},
    {"commerce.instance.not.found", "A inst\u00d4ncia do WebSphere Commerce especificada, \"{0}\", n\u00d2o pode ser localizada."},
    {"commerce.instance.remove.update.error", "Falha ao remover a manuten\u00fe\u00d2o da inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.instance.remove.update.success", "A manuten\u00fe\u00d2o foi removida com \u00dbxito da inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.instance.text", "Escolha a inst\u00d4ncia do WebSphere Commerce ou do WebSphere Commerce Payments na qual ser\u00df aplicada a manuten\u00fe\u00d2o. Ou escolha \"Produto\" para atualizar o diret\u00berio de produtos."},
    {"commerce.instance.title", "Inst\u00d4ncia do WebSphere Commerce"},
    {"commerce.instance.update.error", "Falha ao aplicar a manuten\u00fe\u00d2o \u00d3 inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.instance.update.success", "A manuten\u00fe\u00d2o foi aplicada com \u00dbxito \u00d3 inst\u00d4ncia do WebSphere Commerce, \"{0}\"."},
    {"commerce.postInstall", "Para concluir a atualiza\u00fe\u00d2o de manuten\u00fe\u00d2o, conclua a se\u00fe\u00d2o <b>Etapas P\u00bes-Instala\u00fe\u00d2o</b> do <i>Guia de Instala\u00fe\u00d2o do Fix Pack do WebSphere Commerce</i>."},
    {"commerce.toolkit.doc", "Para obter informa\u00fe\u00a7es adicionais, consulte o <i>guia de Instala\u00fe\u00d2o do Fix Pack do WebSphere Commerce Developer</i>."},
    {"commerce.toolkit.postInstall", "Para concluir a atualiza\u00fe\u00d2o de manuten\u00fe\u00d2o, conclua a se\u00fe\u00d2o <b>Etapas P\u00bes-Instala\u00fe\u00d2o</b> do <i>Guia de Instala\u00fe\u00d2o do Fix Pack do WebSphere Commerce Developer</i>."},
    {"commerce.update.database", "Deseja atualizar o banco de dados agora?"},
    {"commerce.update.no", "N\u00d2o"},
    {"commerce.update.yes", "Sim"},
    };
}
