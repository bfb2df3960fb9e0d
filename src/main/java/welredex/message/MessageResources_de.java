package welredex.message;

import welredex.common.DefaultResourceBundle;

//-------------------------------------------------------------------------
/** MessageResources_de is the German resource file
 * for the message utility package.
 * <p>
 * It is used to localise the QAnywhere Server tracing and logging
 * facilities.
 */
public class MessageResources_de extends DefaultResourceBundle {
    /**
     * Returns the shared static array itself rather than a copy, so every caller and anyone
     * reading list directly see the same entry objects, and the order of entries is the order in
     * which they are declared below.
     */
    public Resource[] getContents() { return list; }
    /**
     * Ordered table of German entries, each built from a pattern and the MessageResources key it
     * is filed under. The first entry's pattern is only {0}, so that key carries no German wording
     * of its own. Two entries, GATEWAY_PARAM and CONNECTOR_LIVENESS_DATA, start with a tab so that
     * their lines print indented. CANNOT_FIND_RECEIVE_DEST and CANNOT_FIND_DEAD_MSG_DEST share
     * identical wording under separate keys. The keys are final, but the array slots themselves
     * can still be reassigned.
     */
    public static final Resource[] list = {
        new OneArgMessage("{0}",
            MessageResources.UNLOCALIZED),
        new OneArgMessage("Java VM hat einen OutOfMemoryError generiert. " +
        "Dies kann m\u00f6glicherweise behoben werden, indem Sie den " +
        "QAnywhere-Server mit einer h\u00f6heren maximalen " +
        "Speicherzuordnungsgr\u00f6\u00dfe erneut starten. Um z.B. die " +
        "maximale Speicherzuordnungsgr\u00f6\u00dfe auf 512 MByte zu setzen, " +
        "f\u00fcgen Sie Folgendes der Befehlszeile hinzu: -sl java '{' -Xmx 512M '}'",
            MessageResources.JAVA_VM_OUT_OF_MEMORY),
        new NoArgMessage("Datenbankhersteller oder Version der " +
        "konsolidierten Datenbank kann nicht ermittelt werden.",
            MessageResources.UNDETERMINED_DBMS),
        new OneArgMessage("Beim Ermitteln des Datenbankanbieters bzw. " +
        "der Version der konsolidierten Datenbank ist ein Problem " +
        "aufgetreten: {0}",
           MessageResources.PROBLEM_DETERMINING_DBMS),
        new TwoArgMessage("Der konsolidierte Datenbankanbieter und/oder " +
        "die Version werden nicht unterst\u00fctzt: {0} {1}",
           MessageResources.UNSUPPORTED_DBMS),
        new NoArgMessage("Systemeigene Verbindung kann nicht erstellt " +
        "werden: Klassenname der systemeigenen Verbindung wurde nicht " +
        "angegeben",
           MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED),
        new OneArgMessage("Systemeigene Verbindung kann nicht erstellt " +
        "werden: Klasse der systemeigenen Verbindung wurde nicht " +
        "gefunden: {0}",
           MessageResources.NATIVE_CONN_CLASS_NOT_FOUND),
        new OneArgMessage("Systemeigene Verbindung kann nicht erstellt " +
        "werden: Es gab ein Problem beim Instanzieren der systemeigenen " +
        "Verbindungsklasse: {0}",
           MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM),
        new NoArgMessage("Abfrage-Agent wird gestartet",
           MessageResources.STARTING_POLLING_AGENT),
        new NoArgMessage("Abfrage-Agent wird gestoppt",
           MessageResources.STOPPING_POLLING_AGENT),
        new OneArgMessage("Anschluss \"{0}\" wird gestartet",
           MessageResources.STARTING_GATEWAY),
        new OneArgMessage("Anschluss \"{0}\" wurde gestartet",
           MessageResources.STARTED_GATEWAY),
        new OneArgMessage("Anschluss \"{0}\" pausiert",
           MessageResources.PAUSED_GATEWAY),
        new OneArgMessage("Anschluss \"{0}\" fortgesetzt",
           MessageResources.RESUMED_GATEWAY),
        new OneArgMessage("Anschluss \"{0}\" gestoppt",
           MessageResources.CLOSED_GATEWAY),
        new OneArgMessage("Parameter f\u00fcr Anschluss \"{0}\"",
           MessageResources.GATEWAY_PARAMS_TITLE),
        new TwoArgMessage("\t{0}: {1}",
           MessageResources.GATEWAY_PARAM),
        new NoArgMessage("Nachrichtenspeicher werden erstellt",
           MessageResources.GW_CONSTRUCTING_MSG_STORES),
        new NoArgMessage("Agenten werden erstellt",
           MessageResources.GW_CONSTRUCTING_AGENTS),
        new OneArgMessage("Problem beim Initialisieren des Anschlusses " +
           "{0}",
           MessageResources.GW_INIT_PROB),
        new OneArgMessage("Datei der Servereigenschaften {0} nicht gefunden",
           MessageResources.SERVER_PROPS_FILE_NOT_FOUND),
        new TwoArgMessage("Problem beim Laden der Servereigenschaftsdatei " +
           "{0}: {1}",
           MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),
        new OneArgMessage("Datei der Anschlusseigenschaften {0} nicht " +
           "gefunden",
           MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),
        new TwoArgMessage("Problem beim Laden der " +
           "Anschlusseigenschaftsdatei {0}: {1}",
           MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),
        new OneArgMessage("Datei der \u00dcbertragungsregeln {0} nicht " +
           "gefunden",
           MessageResources.XMIT_RULES_FILE_NOT_FOUND),
        new TwoArgMessage("Problem beim Laden der Datei der " +
           "\u00dcbertragungsregeln {0}: {1}",
           MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),
        new TwoArgMessage("Eingehende Nachricht mit QA-Adresse \"{0}\" " +
        "empfangen. Nachrichten-ID {1} zugewiesen.",
           MessageResources.RECEIVED_MSG),
        new OneArgMessage("Neusenden der Nachricht ignoriert: \"{0}\"",
           MessageResources.REDELIVERED_MSG_IGNORED),
        new TwoArgMessage("Anschluss sendet Nachricht: \"{0}\" an \"{1}\"",
           MessageResources.SENDING_MSG),
        new NoArgMessage("Nachricht enth\u00e4lt eingebettete " +
        "Statusabfrage",
           MessageResources.SENDING_MSG_SQ),
        new OneArgMessage("\u00dcberpr\u00fcfung des Status der " +
        "Nachricht mit ID {0}",
           MessageResources.CHECKING_MSG_STATUS),
        new OneArgMessage("Status der Nachricht mit ID {0} ist unver\u00e4ndert",
           MessageResources.STATUS_UNCHANGED),
        new TwoArgMessage("Nachricht mit ID \"{0}\" wird aufgrund eines " +
        "Problems beim Senden der Nachricht f\u00fcr Neuversuch in " +
        "Warteschlange aufgenommen: {1}",
           MessageResources.QUEUING_MSG_FOR_RETRY),
        new TwoArgMessage("Problem mit der Komponenteneigenschaft " +
        "\"{0}\" mit Wert \"{1}\"",
           MessageResources.INVALID_PROPERTY_VALUE),
        new OneArgMessage("Problem mit der Komponenteneigenschaft \"{0}\"",
           MessageResources.INVALID_PROPERTY),
        new OneArgMessage("Gesamtzahl verarbeiteter Statusabfragen: {0}",
           MessageResources.TOTAL_STATUS_REQUESTS_QUEUED),
        new OneArgMessage("Problem beim Empfang der Nachricht: {0}",
           MessageResources.RECEIVE_PROB),
        new OneArgMessage("Problem beim Senden der Nachricht: {0}",
           MessageResources.SEND_PROB),
        new OneArgMessage("Die QA-Adresse \"{0}\" ist eine eingeschr\u00e4nkte " +
        "Adresse und kann von diesem Anschluss nicht verwendet werden.",
           MessageResources.FORBIDDEN_DESTINATION),
        new TwoArgMessage("Der Wert \"{0}\", der in der Verbindungseigenschaft {1} " +
        "angegeben wurde, ist keine g\u00fcltige QAnywhere-Adresse.",
            MessageResources.INVALID_DEAD_MESSAGE_ADDR),
        new OneArgMessage("Die Nachricht mit der ID {0} konnte nicht empfangen werden, " +
        "wahrscheinlich weil ein anderer Empf\u00e4nger die Nachricht verarbeitet.",
            MessageResources.MSG_RECEIVE_CONFLICT),
        new NoArgMessage("Ein Problem beim Stoppen der Task f\u00fcr die Aktualisierung " +
        "der Verf\u00fcgbarkeit des Anschlusses ist aufgetreten. " +
        "Sie sollten den QAnywhere-Server neu starten.",
            MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),
        new TwoArgMessage("Ein Problem ist beim Lesen der Daten zur Verf\u00fcgbarkeit des " +
        "Anschlusses {0} aufgetreten: {1}",
            MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),
        new TwoArgMessage("Daten zur Verf\u00fcgbarkeit des Anschlusses {0}. werden entfernt " +
        "Der Anschluss hat seine Verf\u00fcgbarkeitsdaten seit {1} nicht aktualisiert.",
            MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),
        new OneArgMessage("Die Daten zur Verf\u00fcgbarkeit des Anschlusses {0} " +
        "haben sich ge\u00e4ndert.",
            MessageResources.CONNECTOR_LIVENESS_CHANGE),
        new OneArgMessage("\t{0}",
            MessageResources.CONNECTOR_LIVENESS_DATA),
        new OneArgMessage("Dauer des ausgehenden Prozesses: {0} ms.",
            MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),
        new OneArgMessage("Dauer des eingehenden Prozesses: {0} ms.",
            MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),
        new OneArgMessage("Unerwarteter Runtime-Fehler bei der Verarbeitung einer " +
        "ausgehenden Nachricht: {0}.",
            MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),
        new OneArgMessage("Allgemeines Problem beim Verarbeiten einer ausgehenden " +
        "Nachricht: {0}",
            MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),
        new OneArgMessage("Bei der Markierung einer erfolgreich gesendeten ausgehenden " +
        "Nachricht als erfolgreich gesendet ist ein Problem aufgetreten. Nach " +
        "einer kurzen Wartezeit wird erneut versucht, die Nachricht zu markieren. " +
        "Problemdetail: {0}.",
            MessageResources.OUTBOUND_ACK_PROBLEM),
        new OneArgMessage("Bei der Markierung einer erfolgreich gesendeten ausgehenden " +
        "Nachricht als erfolgreich gesendet ist ein Problem aufgetreten. Weitere Markierungsversuche " +
        "werden gestoppt. Dies kann dazu f\u00fchren, dass die ausgehende Nachricht zu " +
        "einem sp\u00e4teren Zeitpunkt erneut gesendet wird. Problemdetail: {0}.",
            MessageResources.OUTBOUND_ACK_FAILURE),
        new NoArgMessage("Offen",
            MessageResources.PENDING),
        new NoArgMessage("Empfang l\u00e4uft",
            MessageResources.RECEIVING),
        new NoArgMessage("Abgelaufen",
            MessageResources.EXPIRED),
        new NoArgMessage("Nicht empfangbar",
            MessageResources.UNRECEIVABLE),
        new NoArgMessage("Storniert",
            MessageResources.CANCELLED),
        new NoArgMessage("Empfangen",
            MessageResources.RECEIVED),
        new OneArgMessage("Unbekannter Status: {0}",
            MessageResources.UNKNOWN_STATE),
        new NoArgMessage("Weiterleitung der Nachricht an Weiterleitungsadresse",
            MessageResources.FORWARDING_MSG),
        new NoArgMessage("Der Nachricht fehlt die systemeigene Adresse",
            MessageResources.NATIVE_ADDR_NOT_SPECIFIED),
        new NoArgMessage("QA-Adresse in eingehender systemeigener Nachricht konnte " +
        "nicht festgestellt werden",
            MessageResources.MISSING_DEST_NAME),
        new NoArgMessage("Eingehende systemeigene Nachricht kann nicht in QA-Nachricht " +
        "konvertiert werden",
            MessageResources.MALFORMED_MSG),
        new NoArgMessage("Eingehende systemeigene Nachricht kann nicht gesendet werden.",
            MessageResources.SEND_MSG_FAILED),
        new TwoArgMessage("Problem beim Lesen der Nachrichteneigenschaft \"{0}\": {1}",
            MessageResources.MSG_PROP_PROB),
        new TwoArgMessage("Problem beim Gl\u00e4tten von Objekt \"{0}\" der Klasse \"{1}\"",
            MessageResources.DB_OBJ_FLATTEN_PROB),
        new OneArgMessage("Problem beim Gl\u00e4tten des Nachrichteninhalts: {0}",
            MessageResources.DB_MSG_FLATTEN_PROB),
        new OneArgMessage("Problem beim Entgl\u00e4tten des Nachrichteninhalts: {0}",
            MessageResources.DB_MSG_UNFLATTEN_PROB),
        new NoArgMessage("Problem beim Erstellen von StatusResult",
            MessageResources.PROBLEM_CREATING_STATUS_RESULT),
        new OneArgMessage("Problem beim Senden von StatusResult f\u00fcr " +
        "Nachricht mit ID {0}",
            MessageResources.PROBLEM_SENDING_STATUS_RESULT),
        new NoArgMessage("Statusabfrage fehlt Korrelations-ID",
            MessageResources.SR_MISSING_CORRELATION_ID),
        new OneArgMessage("Statusabfrage fehlt eine Antwortadresse. Eigenschaft " +
        "{0} muss festgelegt werden oder Header-Eigenschaft ReplyTo wird verwendet.",
            MessageResources.SR_MISSING_REPLY_DEST),
        new OneArgMessage("Statusabfrage f\u00fcr unbekannte Nachrichten-ID " +
        "\"{0}\"",
            MessageResources.SR_UNKNOWN_MESSAGE_ID),
        new OneArgMessage("Ung\u00fcltige Statusabfrage-Frequenz \"{0}\"",
            MessageResources.SR_INVALID_FREQ),
        new TwoArgMessage("Abfrage f\u00fcr Status von Nachricht mit ID " +
        "{0} mit Frequenz {1} wird hinzugef\u00fcgt",
            MessageResources.ADDING_STATUS_REQUEST),
        new TwoArgMessage("Status f\u00fcr Nachricht mit ID {0} wird " +
        "gespeichert. Gemeldeter Status ist {1}",
            MessageResources.STORING_STATUS),
        new TwoArgMessage("Eine Statusabfrage f\u00fcr Nachricht mit ID " +
        "{0} mit Frequenz {1} wurde empfangen",
            MessageResources.RECEIVED_STATUS_REQUEST),
        new TwoArgMessage("Nachricht mit ID {0} enthielt eine eingebettete " +
        "Statusabfrage mit Frequenz {1}",
            MessageResources.EMBEDDED_STATUS_REQUEST),
        new NoArgMessage("Beim Versuch, den Nachrichtenstatus zu ermitteln, " +
        "ist ein Fehler aufgetreten",
            MessageResources.PROBLEM_DETERMINING_STATUS),
        new TwoArgMessage("Beim Versuch, den Status der Nachricht mit ID " +
        "{0} mit Frequenz {1} zu ermitteln, ist ein Fehler aufgetreten",
            MessageResources.PROBLEM_DETERMINING_STATUS_VERBOSE),
        new OneArgMessage("Status\u00fcbersicht: {0}",
            MessageResources.STATUS_SUMM),
        new OneArgMessage("JMS-Ziel {0} im JNDI-Kontext kann nicht gefunden " +
        "werden",
            MessageResources.CANNOT_FIND_RECEIVE_DEST),
        new OneArgMessage("JMS-Ziel {0} im JNDI-Kontext kann nicht gefunden " +
        "werden",
            MessageResources.CANNOT_FIND_DEAD_MSG_DEST),
        new OneArgMessage("JMS Themen-Factory {0} im JNDI-Kontext " +
        "kann nicht gefunden werden",
            MessageResources.CANNOT_FIND_TOPIC_FACTORY),
        new OneArgMessage("JMS Warteschlangen-Factory {0} im " +
        "JNDI-Kontext kann nicht gefunden werden",
            MessageResources.CANNOT_FIND_QUEUE_FACTORY),
        new OneArgMessage("Verbindung zum JMS-Ziel {0} konnte nicht hergestellt " +
        "werden: keine geeignete Verbindungs-Factory vorhanden",
            MessageResources.CANNOT_CREATE_DEST),
        new OneArgMessage("Problem bei Fertigstellung der JMS-Initialisierung: " +
        "{0}",
            MessageResources.JMS_INITIALIZATION_PROBLEM),
        new OneArgMessage("Externe JMS-Nachricht wird an Ziel {0} gesendet",
            MessageResources.JMS_SEND),
        new TwoArgMessage("Mindestens eine der Anschlusseigenschaften {0} und {1} " +
        "muss angegeben werden",
            MessageResources.JMS_GW_MISSING_PROPS),
        new OneArgMessage("Problem bei der Erstellung der Verbindung mit dem " +
        "externen JMS-Provider: {0}",
            MessageResources.JMS_GW_INIT_PROB),
        new OneArgMessage("Nicht unterst\u00fctzter JMS-Nachrichtentyp: {0}",
            MessageResources.JMS_UNSUPPORTED_JMS_TYPE),
        new TwoArgMessage("Problem beim Auswerten der \u00dcbertragungsregeln " +
        "f\u00fcr Benutzer {0}: {1}",
            MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),
        new TwoArgMessage("Auswertung der \u00dcbertragungsregel f\u00fcr " +
        "Benutzer {0}: {1}",
            MessageResources.EVALUATING_RULE),
        new OneArgMessage("Problem beim Initialisieren der \u00dcbertragungsregel-Engine: {0}",
            MessageResources.NOTIFIER_MGR_INIT_PROB),
        new NoArgMessage("Standard-\u00dcbertragungsregeln werden verwendet.",
            MessageResources.USING_DEFAULT_XMIT_RULES),
        new OneArgMessage("Benachrichtigung f\u00fcr Benutzer {0} wird hinzugef\u00fcgt",
            MessageResources.NOTIFICATION_FOR_USER),
        new OneArgMessage("Benachrichtigung f\u00fcr Benutzer {0} wird gel\u00f6scht",
            MessageResources.CLEARING_NOTIFICATION_FOR_USER),
        new TwoArgMessage("Problem beim Aufbereiten der Nachricht von Benutzer " +
        "{0}: {1}",
            MessageResources.PROBLEM_STAGING_MSGS),
        new TwoArgMessage("Problem beim Aufbereiten der Nachricht mit ID {0}: " +
        "{1}",
            MessageResources.PROBLEM_STAGING_MSG),
        new NoArgMessage("Regel-Engine ist nicht initialisiert",
            MessageResources.UNINITIALIZED_RULE_ENGINE),
        new NoArgMessage("Verweise auf globale Eigenschaften oder " +
        "Nachrichteneigenschaften von einer Regel werden in diesem " +
        "Datenbanksystem nicht unterst\u00fctzt",
            MessageResources.PROP_REF_UNSUPPORTED),
        new NoArgMessage("QAnywhere Notifier nicht bereit zum Versenden von " +
        "Benachrichtigungen",
            MessageResources.NOTIFIER_NOT_READY),
        new OneArgMessage("Download-Vorbereitungszeit: {0} ms.",
            MessageResources.FILTER_MESSAGES_TIME),
        new OneArgMessage("Download-Statusvorbereitungszeit: {0} ms.",
            MessageResources.FILTER_STATUS_TIME),
        new OneArgMessage("Upload-Prozesszeit: {0} ms.",
            MessageResources.UPLOAD_PROCESS_TIME),
        new OneArgMessage("Download-Best\u00e4tigungszeit: {0} ms.",
            MessageResources.MSG_CONF_TIME),
        new OneArgMessage("Download-Bereinigungszeit: {0} ms.",
            MessageResources.DOWNLOAD_CLEANUP_TIME),
        new OneArgMessage("Dauer des Nachrichtenablaufs: {0} ms.",
            MessageResources.MSG_EXPIRE_TIME),
        new OneArgMessage("Dauer der Nachrichtenl\u00f6schung: {0} ms.",
            MessageResources.MSG_DELETE_TIME),
        new OneArgMessage("Dauer der Benachrichtigungsauswertung: {0} ms.",
            MessageResources.NOTIFICATION_TIME),
        new TwoArgMessage("Unerwarteter Token {0} in Ausdruck {1}",
            MessageResources.UNEXPECTED_TOKEN),
        new OneArgMessage("Unerwartetes Eingabeende in Ausdruck {0}",
            MessageResources.UNEXPECTED_EOI),
        new OneArgMessage("Nicht beendete Zeichenfolge in Ausdruck {0}",
            MessageResources.UNTERMINATED_STR),
        new ThreeArgMessage("Uhrzeit {0} in Zeitplan {1} kann nicht " +
        "syntaktisch analysiert werden. Das Zeitformat muss " +
        "dem Muster {2} entsprechen",
            MessageResources.BAD_TIME),
        new ThreeArgMessage("Datum {0} in Zeitplan {1} kann nicht syntaktisch " +
        "analysiert werden. Das Datumsformat muss dem Muster {2} " +
        "entsprechen",
            MessageResources.BAD_DATE),
        new NoArgMessage("In der vom QAnywhere Server Manager empfangenen Nachricht " +
        "fehlte ein Wert f\u00fcr die Authentifizierungseigenschaft ias_ServerPassword",
            MessageResources.MSG_SERVER_AUTH_MISSING),
        new NoArgMessage("Die vom QAnywhere Server Manager empfangene Nachricht konnte " +
        "nicht authentifiziert werden. Die Authentifizierungseigenschaft ias_ServerPassword " +
        "der Nachricht muss mit der Server-Eigenschaft welredex.qa.server.password \u00fcbereinstimmen.",
            MessageResources.MSG_SERVER_AUTH_FAILURE),
        new OneArgMessage("Eine Anforderung, den Anschluss {0} zu stoppen, ist fehlgeschlagen, " +
        "da der Anschluss nicht gestartet wurde",
            MessageResources.CONN_STOP_FAILURE_MISSING),
        new OneArgMessage("Die \u00dcbertragungsregeln f\u00fcr den Client {0} werden aktualisiert",
            MessageResources.RULES_RESTARTING),
        new OneArgMessage("Server XML-Parser konnte nicht erstellt werden: {0}",
            MessageResources.PROBLEM_CREATING_XML_PARSER),
    };
}
