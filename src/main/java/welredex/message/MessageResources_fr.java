/*
 * Supplies the French text for the messages the server reports, as a table that pairs each
 * template with a key constant taken from MessageResources. Each entry wraps a French template and
 * its key in a class named for how many arguments it takes: NoArgMessage, OneArgMessage,
 * TwoArgMessage or ThreeArgMessage. The table is one static array, built once when the class is
 * initialised. getContents is the override through which the DefaultResourceBundle base reads that
 * array. The _fr suffix follows Java's naming of resource bundles by language.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * Keeps no per-instance state, so every instance exposes the same static table. Adding a French
 * message means adding an entry to that table under an existing MessageResources key. The blank
 * lines inside the table group related entries, such as gateway lifecycle, message states, status
 * requests, JMS set-up and timings, and have no effect on the code.
 */
public class MessageResources_fr extends DefaultResourceBundle {

    /**
     * Hands back the static list field itself rather than a copy, so a caller that replaces a slot
     * of the returned array changes what every later call, on any instance, returns.
     */
    public Resource[] getContents() {
        return list;
    }

    /**
     * The templates double each apostrophe and put literal braces in single quotes, the escaping
     * used by java.text.MessageFormat patterns: under that convention d''établir reads d'établir,
     * and '{' -Xmx 512M '}' keeps its braces as text. Because a lone apostrophe opens a quoted run
     * under that convention, new French text must double it too. In INVALID_PROPERTY_VALUE the
     * index, not the order in the text, picks the argument: with arguments "timeout" and "abc",
     * {1} shows "abc" and {0} shows "timeout". The sequences \t and \" are ordinary Java string
     * escapes for a tab and a double quote.
     */
    static final public Resource[] list= new Resource[] {
        new OneArgMessage("{0}", MessageResources.UNLOCALIZED),
        new OneArgMessage("La machine virtuelle Java a généré une erreur de mémoire insuffisante. Redémarrez le serveur QAnywhere en allouant un espace mémoire maximal plus important. Par exemple, pour allouer un espace mémoire maximal de 512 Mo, saisissez les données suivantes dans la ligne de commande : -sl java '{' -Xmx 512M '}'", MessageResources.JAVA_VM_OUT_OF_MEMORY),
        new NoArgMessage("Impossible de déterminer le fournisseur ou la version de base de données de la base de données consolidée.", MessageResources.UNDETERMINED_DBMS),
        new OneArgMessage("Un problème est survenu au moment de déterminer le fournisseur ou la version de base de données de la base de données consolidée : {0}", MessageResources.PROBLEM_DETERMINING_DBMS),
        new TwoArgMessage("Le fournisseur et/ou la version de la base de données consolidée ne sont pas supportés : {0} {1}", MessageResources.UNSUPPORTED_DBMS),
        
        new NoArgMessage("Impossible d''établir une connexion native : le nom de classe de connexion native n''est pas spécifié", MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED),
        new OneArgMessage("Impossible d''établir une connexion native : la classe de connexion native est introuvable : {0}", MessageResources.NATIVE_CONN_CLASS_NOT_FOUND),
        new OneArgMessage("Impossible d''établir une connexion native : un problème est survenu lors de l''instanciation de la classe de connexion native : {0}", MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM),
            
        new NoArgMessage("Démarrage de l''agent d''interrogation", MessageResources.STARTING_POLLING_AGENT),
        new NoArgMessage("Arrêt de l''agent d''interrogation", MessageResources.STOPPING_POLLING_AGENT),
        new OneArgMessage("Démarrage du connecteur \"{0}\"", MessageResources.STARTING_GATEWAY),
        new OneArgMessage("Le connecteur \"{0}\" a démarré", MessageResources.STARTED_GATEWAY),
        new OneArgMessage("Le connecteur \"{0}\" est suspendu", MessageResources.PAUSED_GATEWAY),
        new OneArgMessage("Le connecteur \"{0}\" est relancé", MessageResources.RESUMED_GATEWAY),
        new OneArgMessage("Le connecteur \"{0}\" est arrêté", MessageResources.CLOSED_GATEWAY),
        new OneArgMessage("Paramètres du connecteur \"{0}\"", MessageResources.GATEWAY_PARAMS_TITLE),
        new TwoArgMessage("\t{0}: {1}", MessageResources.GATEWAY_PARAM),
        new NoArgMessage("Création de message stores", MessageResources.GW_CONSTRUCTING_MSG_STORES),
        new NoArgMessage("Création d''agents", MessageResources.GW_CONSTRUCTING_AGENTS),
        new OneArgMessage("Un problème est survenu lors de l''initialisation du connecteur {0}", MessageResources.GW_INIT_PROB),
        new OneArgMessage("Le fichier des propriétés de serveur {0} est introuvable", MessageResources.SERVER_PROPS_FILE_NOT_FOUND),
        new TwoArgMessage("Problème de chargement du fichier des propriétés de serveur {0} : {1}", MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),
        new OneArgMessage("Le fichier des propriétés de connecteur {0} est introuvable", MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),
        new TwoArgMessage("Problème de chargement du fichier des propriétés de connecteur {0} : {1}", MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),
        new OneArgMessage("Le fichier des règles de transmission {0} est introuvable", MessageResources.XMIT_RULES_FILE_NOT_FOUND),
        new TwoArgMessage("Problème de chargement du fichier des règles de transmission {0} : {1}", MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),
        new TwoArgMessage("Réception d''un message entrant avec l''adresse QA \"{0}\". ID de message attribué {1}.", MessageResources.RECEIVED_MSG),
        new OneArgMessage("La redistribution du message est ignorée : \"{0}\"", MessageResources.REDELIVERED_MSG_IGNORED),
        new TwoArgMessage("Message d''envoi de connecteur : \"{0}\" à \"{1}\"", MessageResources.SENDING_MSG),
        new NoArgMessage("Le message comprend une demande d''état encapsulée", MessageResources.SENDING_MSG_SQ),
        new OneArgMessage("Vérification de l''état du message portant l''ID {0}", MessageResources.CHECKING_MSG_STATUS),
        new OneArgMessage("L''état du message portant l''ID {0} est inchangé", MessageResources.STATUS_UNCHANGED),
        new TwoArgMessage("Le message portant l''ID \"{0}\" est mis en file d''attente en vue d''une nouvelle tentative suite à un problème d''envoi du message : {1}", MessageResources.QUEUING_MSG_FOR_RETRY),
        new TwoArgMessage("Problème avec la valeur \"{1}\" de la propriété de composant \"{0}\"", MessageResources.INVALID_PROPERTY_VALUE),
        new OneArgMessage("Problème avec la propriété de composant \"{0}\"", MessageResources.INVALID_PROPERTY),
        new OneArgMessage("Nombre total de demandes d''état traitées : {0}", MessageResources.TOTAL_STATUS_REQUESTS_QUEUED),
        new OneArgMessage("Problème de réception de message : {0}", MessageResources.RECEIVE_PROB),
        new OneArgMessage("Problème d''envoi de message : {0}", MessageResources.SEND_PROB),
        new OneArgMessage("L''adresse QA \"{0}\" est une adresse limitée qu''il est impossible d''atteindre à partir de ce connecteur.", MessageResources.FORBIDDEN_DESTINATION),
        new TwoArgMessage("La valeur \"{0}\" indiquée dans les propriétés du connecteur {1} n''est pas une adresse QAnywhere correcte.", MessageResources.INVALID_DEAD_MESSAGE_ADDR),
        new OneArgMessage("La réception du message portant l''ID {0} a échoué, probablement parce qu''un autre récepteur procédait à son traitement.", MessageResources.MSG_RECEIVE_CONFLICT),
        new NoArgMessage("Un problème est survenu pendant l''arrêt de l''actualisation de l''activité du connecteur. Vous devez redémarrer le serveur QAnywhere.", MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),
        new TwoArgMessage("Un problème est survenu lors de la lecture des informations d''activité liées au connecteur {0} : {1}", MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),
        new TwoArgMessage("Suppression des données d''activité liées au connecteur {0}. Le connecteur n''a pas mis à jour ses données d''activité depuis {1}.", MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),    
        new OneArgMessage("Les données d''activité du connecteur {0} ont changé.", MessageResources.CONNECTOR_LIVENESS_CHANGE),
        new OneArgMessage("\t{0}", MessageResources.CONNECTOR_LIVENESS_DATA),
        new OneArgMessage("Durée du processus sortant : {0} ms.", MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),
        new OneArgMessage("Durée du processus entrant : {0} ms.", MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),
        new OneArgMessage("Une erreur d''exécution inattendue s''est produite lors du traitement du message sortant : {0}.", MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),
        new OneArgMessage("Un problème général est survenu lors du traitement d''un message sortant : {0}", MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),
        new OneArgMessage("Un problème est survenu au moment de marquer un message sortant réussi comme ayant été envoyé avec succès. Le marquage sera tenté de nouveau dans un instant. Détails du problème : {0}.", MessageResources.OUTBOUND_ACK_PROBLEM),
        new OneArgMessage("Un problème est survenu au moment de marquer un message sortant dont l''envoi a réussi comme ayant été envoyé avec succès. Le marquage ne sera pas retenté. Ce message sortant pourrait être renvoyé ultérieurement. Détails du problème : {0}.", MessageResources.OUTBOUND_ACK_FAILURE),
        
        
            
        new NoArgMessage("En attente", MessageResources.PENDING),
        new NoArgMessage("Réception en cours", MessageResources.RECEIVING),
        new NoArgMessage("Expiré", MessageResources.EXPIRED),
        new NoArgMessage("Réception impossible", MessageResources.UNRECEIVABLE),
        new NoArgMessage("Annulé", MessageResources.CANCELLED),
        new NoArgMessage("Reçu", MessageResources.RECEIVED),
        new OneArgMessage("Etat inconnu : {0}", MessageResources.UNKNOWN_STATE),
        
        new NoArgMessage("Envoi du message à l''adresse d''expédition", MessageResources.FORWARDING_MSG),
        new NoArgMessage("Le message ne comporte pas d''adresse native", MessageResources.NATIVE_ADDR_NOT_SPECIFIED),
        new NoArgMessage("Impossible de déterminer l''adresse QA dans le message natif entrant", MessageResources.MISSING_DEST_NAME),
        new NoArgMessage("Impossible de convertir le message natif entrant en message QA", MessageResources.MALFORMED_MSG),
        new NoArgMessage("Impossible d''envoyer le message natif entrant.", MessageResources.SEND_MSG_FAILED),
        
        new TwoArgMessage("Problème de lecture de la propriété de message \"{0}\" : {1}", MessageResources.MSG_PROP_PROB),
        new TwoArgMessage("Problème de transformation de l''objet \"{0}\" de classe \"{1}\"", MessageResources.DB_OBJ_FLATTEN_PROB),
        new OneArgMessage("Problème de transformation du contenu du message : {0}", MessageResources.DB_MSG_FLATTEN_PROB),
        new OneArgMessage("Problème de non transformation du contenu du message : {0}", MessageResources.DB_MSG_UNFLATTEN_PROB),
        
        new NoArgMessage("Problème de création de StatusResult", MessageResources.PROBLEM_CREATING_STATUS_RESULT),
        new OneArgMessage("Problème d''envoi de StatusResult pour le message portant l''ID {0}", MessageResources.PROBLEM_SENDING_STATUS_RESULT),
        new NoArgMessage("Il manque l''ID d''alias pour la demande d''état", MessageResources.SR_MISSING_CORRELATION_ID),
        new OneArgMessage("Il manque une adresse d''envoi de la réponse pour la demande d''état. La propriété {0} doit être définie ou la propriété d''en-tête ReplyTo est utilisée.", MessageResources.SR_MISSING_REPLY_DEST),
        new OneArgMessage("Demande d''état pour l''ID de message inconnu \"{0}\"", MessageResources.SR_UNKNOWN_MESSAGE_ID),
        new OneArgMessage("Fréquence de demande d''état \"{0}\" incorrecte", MessageResources.SR_INVALID_FREQ),

        new TwoArgMessage("Ajout d''une demande d''état du message portant l''ID {0} avec la fréquence {1}", MessageResources.ADDING_STATUS_REQUEST),
        new TwoArgMessage("Stockage de l''état du message portant l''ID {0}. L''état signalé est {1}", MessageResources.STORING_STATUS),
        new TwoArgMessage("Réception d''une demande d''état pour le message portant l''ID {0} avec la fréquence {1}", MessageResources.RECEIVED_STATUS_REQUEST),
        new TwoArgMessage("Le message portant l''ID {0} contenait une demande d''état encapsulée avec la fréquence {1}", MessageResources.EMBEDDED_STATUS_REQUEST),
        new NoArgMessage("Une erreur est survenue lors de la tentative d''identification de l''état du message", MessageResources.PROBLEM_DETERMINING_STATUS),
        new TwoArgMessage("Une erreur est survenue lors de la tentative d''identification de l''état du message portant l''ID {0} avec la fréquence {1}", MessageResources.PROBLEM_DETERMINING_STATUS_VERBOSE),
        
        new OneArgMessage("Résumé de l''état : {0}", MessageResources.STATUS_SUMM),
        
        new OneArgMessage("La destination JMS {0} est introuvable dans le contexte JNDI", MessageResources.CANNOT_FIND_RECEIVE_DEST),
        new OneArgMessage("La destination JMS {0} est introuvable dans le contexte JNDI.", MessageResources.CANNOT_FIND_DEAD_MSG_DEST),
        new OneArgMessage("Le nom d''usine de la rubrique JMS {0} est introuvable dans le contexte JNDI.", MessageResources.CANNOT_FIND_TOPIC_FACTORY),
        new OneArgMessage("Le nom d''usine de la file d''attente JMS {0} est introuvable dans le contexte JNDI.", MessageResources.CANNOT_FIND_QUEUE_FACTORY),
        new OneArgMessage("La connexion à la destination JMS {0} n''a pas pu être établie : il manquait une usine de connexion appropriée", MessageResources.CANNOT_CREATE_DEST),
        new OneArgMessage("Problème d''initialisation de JMS : {0}", MessageResources.JMS_INITIALIZATION_PROBLEM),
        new OneArgMessage("Envoi d''un message JMS externe à la destination {0}", MessageResources.JMS_SEND),
        new TwoArgMessage("Au moins une des propriétés de connecteur {0} et {1} doit être spécifiée", MessageResources.JMS_GW_MISSING_PROPS),
        new OneArgMessage("Un problème est survenu lors de la connexion au fournisseur JMS externe : {0}", MessageResources.JMS_GW_INIT_PROB),
        new OneArgMessage("Type de message JMS non supporté : {0}", MessageResources.JMS_UNSUPPORTED_JMS_TYPE),
        new TwoArgMessage("Problème d''évaluation des règles de transmission pour l''utilisateur {0} : {1}", MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),
        new TwoArgMessage("Evaluation de la règle de transmission pour l''utilisateur {0} : {1}", MessageResources.EVALUATING_RULE),
        new OneArgMessage("Problème d''initialisation du moteur des règles de transmission : {0}", MessageResources.NOTIFIER_MGR_INIT_PROB),
        new NoArgMessage("Utilisation des règles de transmission par défaut.", MessageResources.USING_DEFAULT_XMIT_RULES),
        new OneArgMessage("Ajout d''une notification pour l''utilisateur {0}", MessageResources.NOTIFICATION_FOR_USER),
        new OneArgMessage("Effacement de la notification pour l''utilisateur {0}", MessageResources.CLEARING_NOTIFICATION_FOR_USER),
        new TwoArgMessage("Problème de transfert de message à partir de l''utilisateur {0} : {1}", MessageResources.PROBLEM_STAGING_MSGS),
        new TwoArgMessage("Problème de transfert du message portant l''ID {0} : {1}", MessageResources.PROBLEM_STAGING_MSG),
        new NoArgMessage("Le moteur de règles n''est pas initialisé", MessageResources.UNINITIALIZED_RULE_ENGINE),
        new NoArgMessage("Les messages de référencement ou les propriétés globales provenant d''une règle ne sont pas pris en charge par ce SGBD", MessageResources.PROP_REF_UNSUPPORTED),
        new NoArgMessage("L''utilitaire de notification QAnywhere n''est pas prêt à envoyer des notifications", MessageResources.NOTIFIER_NOT_READY),
        
        new OneArgMessage("Durée de préparation du transfert : {0} ms.", MessageResources.FILTER_MESSAGES_TIME),
        new OneArgMessage("Durée de préparation de l''état du transfert : {0} ms.", MessageResources.FILTER_STATUS_TIME),
        new OneArgMessage("Durée du processus de téléchargement : {0} ms.", MessageResources.UPLOAD_PROCESS_TIME),
        new OneArgMessage("Durée de confirmation du transfert : {0} ms.", MessageResources.MSG_CONF_TIME),
        new OneArgMessage("Durée de nettoyage du transfert : {0} ms.", MessageResources.DOWNLOAD_CLEANUP_TIME),
        new OneArgMessage("Durée d''expiration des messages : {0} ms.", MessageResources.MSG_EXPIRE_TIME),
        new OneArgMessage("Durée de suppression des messages : {0} ms.", MessageResources.MSG_DELETE_TIME),
        new OneArgMessage("Durée d''évaluation de la notification : {0} ms.", MessageResources.NOTIFICATION_TIME),
        
        new TwoArgMessage("Jeton inattendu {0} dans l''expression {1}", MessageResources.UNEXPECTED_TOKEN),
        new OneArgMessage("Fin d''entrée inattendue dans l''expression {0}", MessageResources.UNEXPECTED_EOI),
        new OneArgMessage("Chaîne incomplète dans l''expression {0}", MessageResources.UNTERMINATED_STR),
        new ThreeArgMessage("Impossible d''analyser l''heure {0} dans la planification {1}. Le format d''heure doit correspondre au masque {2}.", MessageResources.BAD_TIME),
        new ThreeArgMessage("Impossible d''analyser la date {0} dans la planification {1}. Le format de date doit correspondre au masque {2}.", MessageResources.BAD_DATE),
        new NoArgMessage("Il manquait une valeur pour la propriété d''authentification ias_ServerPassword dans le message reçu par le gestionnaire de serveur QAnywhere", MessageResources.MSG_SERVER_AUTH_MISSING),
        new NoArgMessage("L''authentification du message reçu par le gestionnaire de serveur QAnywhere a échoué. La propriété du message d''authentification ias_ServerPassword doit correspondre à la propriété du serveur welredex.qa.server.password", MessageResources.MSG_SERVER_AUTH_FAILURE),
        new OneArgMessage("La demande d''arrêt du connecteur {0} a échoué parce que ce connecteur n''a pas été démarré", MessageResources.CONN_STOP_FAILURE_MISSING),
        new OneArgMessage("Les règles de transmission du client {0} sont en cours d''actualisation", MessageResources.RULES_RESTARTING),
        new OneArgMessage("Impossible de créer l''analyseur XML du serveur : {0}", MessageResources.PROBLEM_CREATING_XML_PARSER),
    };
}
