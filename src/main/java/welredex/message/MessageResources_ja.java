/*
 * Holds a fixed, static table of message templates for the ja-suffixed variant of the
 * MessageResources family. Each entry pairs a text pattern with a key constant taken from
 * MessageResources, and getContents hands that table to the DefaultResourceBundle base. Each
 * entry's class (NoArgMessage, OneArgMessage, TwoArgMessage or ThreeArgMessage) matches the
 * highest numbered placeholder its text uses: none, {0}, up to {1}, or up to {2}. The entries are
 * grouped by area: database and native-connection checks, gateway and connector lifecycle, message
 * status, JMS, notifier rules, timing statistics, time and schedule parsing, and server
 * authentication. The class keeps no state beyond that one array.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * Adds no behaviour of its own; everything it contributes comes through getContents, so a change
 * to this locale's wording only touches the list array below and never the base class.
 */
public class MessageResources_ja extends DefaultResourceBundle
{
   /**
    * Returns the same static array on every call, so no table is built per lookup and every caller
    * sees the same Resource objects in the same order as they are declared below.
    */
   public Resource[] getContents()
   {
      return list;
   }

   public static final Resource list[] =
   {
      new OneArgMessage("{0}", MessageResources.UNLOCALIZED),
      new OneArgMessage("Java VM \u3067 OutOfMemoryError \u304c\u6295\u3052\u3089\u308c"+
                        "\u307e\u3057\u305f\u3002\u3053\u308c\u3092\u89e3\u6c7a\u3059\u308b\u306b\u306f\u3001\u30e1\u30e2\u30ea\u5272"+
                        "\u308a\u4ed8\u3051\u306e\u6700\u5927\u30b5\u30a4\u30ba\u3092\u3088\u308a\u5927\u304d\u304f\u3057\u3066 QAnywhere "+
                        "\u30b5\u30fc\u30d0\u3092\u518d\u8d77\u52d5\u3057\u307e\u3059\u3002\u305f\u3068\u3048\u3070\u3001\u30e1\u30e2\u30ea"+
                        "\u5272\u308a\u4ed8\u3051\u30b5\u30a4\u30ba\u3092 512M \u306b\u8a2d\u5b9a\u3059\u308b\u306b\u306f\u3001"+
                        "\u6b21\u306e\u6587\u5b57\u5217\u3092\u30b3\u30de\u30f3\u30c9\u30fb\u30e9\u30a4\u30f3\u306b\u8ffd\u52a0\u3057"+
                        "\u307e\u3059\u3002 -sl java '{' -Xmx 512M '}'",
                        MessageResources.JAVA_VM_OUT_OF_MEMORY),
      
      new NoArgMessage("\u7d71\u5408\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306e\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9"+
                       "\u30fb\u30d9\u30f3\u30c0\u307e\u305f\u306f\u30d0\u30fc\u30b8\u30e7\u30f3\u3092\u5224\u5225\u3067\u304d\u307e"+
                       "\u305b\u3093\u3002", MessageResources.UNDETERMINED_DBMS),
      new OneArgMessage("\u7d71\u5408\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306e\u30c7\u30fc\u30bf"+
                        "\u30d9\u30fc\u30b9\u30fb\u30d9\u30f3\u30c0\u307e\u305f\u306f\u30d0\u30fc\u30b8\u30e7\u30f3\u306e\u5224"+
                        "\u5225\u4e2d\u306b\u554f\u984c\u304c\u767a\u751f\u3057\u307e\u3057\u305f : {0}", 
                        MessageResources.PROBLEM_DETERMINING_DBMS),

      new TwoArgMessage("\u7d71\u5408\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u306e\u30d9\u30f3"+
                        "\u30c0\u304b\u30d0\u30fc\u30b8\u30e7\u30f3\u307e\u305f\u306f\u305d\u306e\u4e21\u65b9\u304c\u30b5\u30dd"+
                        "\u30fc\u30c8\u3055\u308c\u3066\u3044\u307e\u305b\u3093 : {0} {1}", 
                        MessageResources.UNSUPPORTED_DBMS),

      new NoArgMessage("\u30cd\u30a4\u30c6\u30a3\u30d6\u63a5\u7d9a\u3092\u78ba\u7acb\u3067\u304d"+
                       "\u307e\u305b\u3093 : \u30cd\u30a4\u30c6\u30a3\u30d6\u63a5\u7d9a\u30af\u30e9\u30b9\u306e\u540d\u524d\u304c"+
                       "\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002", 
                       MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED),
      new OneArgMessage("\u30cd\u30a4\u30c6\u30a3\u30d6\u63a5\u7d9a\u3092\u78ba\u7acb\u3067\u304d\u307e"+
                        "\u305b\u3093 : \u30cd\u30a4\u30c6\u30a3\u30d6\u63a5\u7d9a\u30af\u30e9\u30b9\u304c\u898b\u3064\u304b\u308a\u307e"+
                        "\u305b\u3093 : {0}", 
                        MessageResources.NATIVE_CONN_CLASS_NOT_FOUND),
      new OneArgMessage("\u30cd\u30a4\u30c6\u30a3\u30d6\u63a5\u7d9a\u3092\u78ba\u7acb\u3067\u304d"+
                        "\u307e\u305b\u3093 : \u30cd\u30a4\u30c6\u30a3\u30d6\u63a5\u7d9a\u30af\u30e9\u30b9\u306e\u30a4\u30f3"+
                        "\u30b9\u30bf\u30f3\u30b9\u5316\u306b\u95a2\u3059\u308b\u554f\u984c\u304c\u767a\u751f\u3057\u307e\u3057\u305f : {0}", 
                        MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM),

      //Gateway
      new NoArgMessage("\u30dd\u30fc\u30ea\u30f3\u30b0\uff65\u30a8\u30fc\u30b8"+
                       "\u30a7\u30f3\u30c8\u3092\u8d77\u52d5\u3057\u307e\u3059\u3002",
                       MessageResources.STARTING_POLLING_AGENT),
      new NoArgMessage("\u30dd\u30fc\u30ea\u30f3\u30b0\uff65\u30a8\u30fc"+
                       "\u30b8\u30a7\u30f3\u30c8\u3092\u505c\u6b62\u3057\u307e\u3059\u3002", 
                       MessageResources.STOPPING_POLLING_AGENT),
      new OneArgMessage("\u30b3\u30cd\u30af\u30bf \"{0}\" "+
                        "\u3092\u8d77\u52d5\u3057\u307e\u3059\u3002", 
                        MessageResources.STARTING_GATEWAY),
      new OneArgMessage("\u30b3\u30cd\u30af"+
                        "\u30bf \"{0}\" \u304c\u8d77\u52d5\u3057\u307e\u3057\u305f\u3002", 
                        MessageResources.STARTED_GATEWAY),
      new OneArgMessage("\u30b3\u30cd\u30af\u30bf \"{0}\" "+
                        "\u304c\u4e00\u6642\u505c\u6b62\u3057\u307e\u3057\u305f\u3002", 
                        MessageResources.PAUSED_GATEWAY),
      new OneArgMessage("\u30b3\u30cd\u30af\u30bf \"{0}\" "+
                        "\u304c\u518d\u958b\u3057\u307e\u3057\u305f\u3002", 
                        MessageResources.RESUMED_GATEWAY),
      new OneArgMessage("\u30b3\u30cd\u30af\u30bf \"{0}\" "+
                        "\u304c\u505c\u6b62\u3057\u307e\u3057\u305f\u3002", 
                        MessageResources.CLOSED_GATEWAY),
      new OneArgMessage("\u30b3\u30cd\u30af\u30bf \"{0}\" \u306e\u30d1\u30e9"+
                        "\u30e1\u30fc\u30bf", 
                        MessageResources.GATEWAY_PARAMS_TITLE),
      new TwoArgMessage("\t{0}: {1}", 
                        MessageResources.GATEWAY_PARAM),
      new NoArgMessage("\u30e1\u30c3\u30bb\u30fc"+
                       "\u30b8\uff65\u30b9\u30c8\u30a2\u3092\u69cb\u7bc9\u3057\u307e\u3059\u3002", 
                       MessageResources.GW_CONSTRUCTING_MSG_STORES),
      new NoArgMessage("\u30a8\u30fc\u30b8\u30a7\u30f3\u30c8\u3092\u69cb"+
                       "\u7bc9\u3057\u307e\u3059\u3002", 
                       MessageResources.GW_CONSTRUCTING_AGENTS),
      new OneArgMessage("\u30b3\u30cd\u30af"+
                        "\u30bf {0} \u306e\u521d\u671f\u5316\u306b\u95a2\u3059\u308b\u554f\u984c"+
                        "\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002", 
                        MessageResources.GW_INIT_PROB),

      new OneArgMessage("\u30b5\u30fc\u30d0\uff65"+
                        "\u30d7\u30ed\u30d1\u30c6\u30a3\u30fb\u30d5\u30a1\u30a4\u30eb {0} \u304c"+
                        "\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002", 
                        MessageResources.SERVER_PROPS_FILE_NOT_FOUND),
      new TwoArgMessage("\u30b5\u30fc\u30d0\uff65"+
                        "\u30d7\u30ed\u30d1\u30c6\u30a3\u30fb\u30d5\u30a1\u30a4\u30eb {0} "+
                        "\u306e\u30ed\u30fc\u30c9\u306b\u95a2\u3059\u308b\u554f\u984c : {1}", 
                        MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),
      new OneArgMessage("\u30b3\u30cd"+
                        "\u30af\u30bf\uff65\u30d7\u30ed\u30d1\u30c6\u30a3\u30fb\u30d5\u30a1\u30a4\u30eb "+
                        "{0} \u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002", 
                        MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),
      new TwoArgMessage("\u30b3\u30cd\u30af"+
                        "\u30bf\uff65\u30d7\u30ed\u30d1\u30c6\u30a3\u30fb\u30d5\u30a1\u30a4\u30eb "+
                        "{0} \u306e\u30ed\u30fc\u30c9\u306b\u95a2\u3059\u308b\u554f\u984c : {1}", 
                        MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),
      new OneArgMessage("\u8ee2\u9001\u30eb"+
                        "\u30fc\u30eb\u30fb\u30d5\u30a1\u30a4\u30eb {0} \u304c\u898b\u3064\u304b"+
                        "\u308a\u307e\u305b\u3093\u3002", 
                        MessageResources.XMIT_RULES_FILE_NOT_FOUND),
      new TwoArgMessage("\u8ee2\u9001\u30eb"+
                        "\u30fc\u30eb\u30fb\u30d5\u30a1\u30a4\u30eb {0} \u306e\u30ed\u30fc\u30c9"+
                        "\u306b\u95a2\u3059\u308b\u554f\u984c : {1}",
                        MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),
      new TwoArgMessage("QA \u30a2\u30c9"+
                        "\u30ec\u30b9 \"{0}\" \u306e\u53d7\u4fe1\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u53d7"+
                        "\u4fe1\u3057\u307e\u3057\u305f\u3002\u5272\u308a\u5f53\u3066\u3089\u308c"+
                        "\u305f\u30e1\u30c3\u30bb\u30fc\u30b8 ID {1}\u3002", 
                        MessageResources.RECEIVED_MSG),
      new OneArgMessage("\u30e1\u30c3\u30bb\u30fc\u30b8\u306e"+
                        "\u518d\u914d\u4fe1\u3092\u7121\u8996\u3057\u307e\u3059 : \"{0}\"", 
                        MessageResources.REDELIVERED_MSG_IGNORED),
      new TwoArgMessage("\u30b3\u30cd\u30af\u30bf\u304c"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u9001\u4fe1\u3057\u307e\u3059 : "+
                        "\"{0}\" \u304b\u3089 \"{1}\"", 
                        MessageResources.SENDING_MSG),
      new NoArgMessage("\u30e1\u30c3\u30bb\u30fc"+
                        "\u30b8\u306b\u306f\u3001\u30b9\u30c6\u30fc\u30bf\u30b9\uff65\u30af\u30a8"+
                        "\u30ea\u304c\u7d44\u307f\u8fbc\u307e\u308c\u3066\u3044\u307e\u3059\u3002", 
                        MessageResources.SENDING_MSG_SQ),
      new OneArgMessage("ID {0} \u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u306e\u30b9\u30c6\u30fc\u30bf\u30b9\u3092"+
                        "\u30c1\u30a7\u30c3\u30af\u3057\u307e\u3059\u3002", 
                        MessageResources.CHECKING_MSG_STATUS),
      new OneArgMessage("ID {0} \u306e\u30e1\u30c3\u30bb"+
                        "\u30fc\u30b8\u306e\u30b9\u30c6\u30fc\u30bf\u30b9\u306f\u5909\u66f4"+
                        "\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002", 
                        MessageResources.STATUS_UNCHANGED),
      new TwoArgMessage("ID \"{0}\" \u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u30ad\u30e5\u30fc\u30a4\u30f3\u30b0"+
                        "\u3057\u3066\u3001\u30ea\u30c8\u30e9\u30a4\u3057\u307e\u3059\u3002"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u306e\u9001\u4fe1\u306b\u95a2"+
                        "\u3059\u308b\u554f\u984c\u304c\u539f\u56e0\u3067\u3059 : {1}", 
                        MessageResources.QUEUING_MSG_FOR_RETRY),

      new TwoArgMessage("\u30b3\u30f3"+
                        "\u30dd\u30fc\u30cd\u30f3\u30c8\u306e\u30d7\u30ed\u30d1\u30c6\u30a3 \"{0}\" "+
                        "\u306e\u5024 \"{1}\" \u306b\u95a2\u3059\u308b\u554f\u984c", 
                        MessageResources.INVALID_PROPERTY_VALUE),
      new OneArgMessage("\u30b3\u30f3"+
                        "\u30dd\u30fc\u30cd\u30f3\u30c8\u306e\u30d7\u30ed\u30d1\u30c6\u30a3 "+
                        "\"{0}\" \u306b\u95a2\u3059\u308b\u554f\u984c", 
                        MessageResources.INVALID_PROPERTY),

      new OneArgMessage("\u51e6\u7406\u3055\u308c\u305f\u30b9"+
                        "\u30c6\u30fc\u30bf\u30b9\u8981\u6c42\u306e\u5408\u8a08 : {0}", 
                        MessageResources.TOTAL_STATUS_REQUESTS_QUEUED),

      new OneArgMessage("\u30e1\u30c3\u30bb\u30fc\u30b8"+
                        "\u306e\u53d7\u4fe1\u306b\u95a2\u3059\u308b\u554f\u984c : {0}", 
                        MessageResources.RECEIVE_PROB),
      new OneArgMessage("\u30e1\u30c3\u30bb\u30fc"+
                        "\u30b8\u306e\u9001\u4fe1\u306b\u95a2\u3059\u308b\u554f\u984c : {0}", 
                        MessageResources.SEND_PROB),
      new OneArgMessage("QA "+
                        "\u30a2\u30c9\u30ec\u30b9 \"{0}\" \u306f\u3001\u5236\u9650\u3055"+
                        "\u308c\u305f\u30a2\u30c9\u30ec\u30b9\u3067\u3042\u308a\u3001\u3053"+
                        "\u306e\u30b3\u30cd\u30af\u30bf\u306e\u5bfe\u8c61\u3067\u306f\u306a\u3044"+
                        "\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002", 
                        MessageResources.FORBIDDEN_DESTINATION),
      new TwoArgMessage("\u30b3\u30cd\u30af\u30bf"+
                        "\u306e\u30d7\u30ed\u30d1\u30c6\u30a3 {1} \u3067\u6307\u5b9a\u3055\u308c"+
                        "\u305f\u5024 \"{0}\" \u306f\u3001\u6709\u52b9\u306a QAnywhere "+
                        "\u30a2\u30c9\u30ec\u30b9\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002", 
                        MessageResources.INVALID_DEAD_MESSAGE_ADDR),
      new OneArgMessage("ID {0} \u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u3001\u304a"+
                        "\u305d\u3089\u304f\u5225\u306e\u30ec\u30b7\u30fc"+
                        "\u30d0\u304c\u30e1\u30c3\u30bb\u30fc\u30b8\u3092"+
                        "\u51e6\u7406\u3057\u3066\u3044\u308b\u305f\u3081"+
                        "\u3001\u53d7\u4fe1\u3067\u304d\u307e\u305b"+
                        "\u3093\u3067\u3057\u305f\u3002", 
                        MessageResources.MSG_RECEIVE_CONFLICT),
      new NoArgMessage("\u30b3\u30cd\u30af"+
                        "\u30bf\u306e\u6d3b\u6027\u30ea\u30d5\u30ec\u30c3"+
                        "\u30b7\u30e5\u30fb\u30bf\u30b9\u30af\u306e\u505c"+
                        "\u6b62\u306b\u95a2\u3059\u308b\u554f\u984c\u304c"+
                        "\u767a\u751f\u3057\u307e\u3057\u305f\u3002QAnywhere "+
                        "\u30b5\u30fc\u30d0\u3092\u518d\u8d77\u52d5\u3057"+
                        "\u3066\u304f\u3060\u3055\u3044\u3002", 
                        MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),
      new TwoArgMessage("\u30b3\u30cd\u30af"+
                        "\u30bf {0} \u306e\u6d3b\u6027\u60c5\u5831\u306e"+
                        "\u8aad\u307f\u53d6\u308a\u306b\u95a2\u3059\u308b"+
                        "\u554f\u984c\u304c\u767a\u751f\u3057\u307e\u3057"+
                        "\u305f : {1}", 
                        MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),
      new TwoArgMessage("\u30b3\u30cd\u30af"+
                        "\u30bf {0} \u306e\u6d3b\u6027\u30c7\u30fc\u30bf"+
                        "\u3092\u524a\u9664\u3057\u307e\u3059\u3002\u30b3"+
                        "\u30cd\u30af\u30bf\u306f\u3001{1} \u4ee5"+
                        "\u964d\u3001\u305d\u306e\u6d3b\u6027\u30c7"+
                        "\u30fc\u30bf\u304c\u66f4\u65b0\u3055\u308c"+
                        "\u3066\u3044\u307e\u305b\u3093\u3002", 
                        MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),
      new OneArgMessage("\u30b3\u30cd\u30af"+
                        "\u30bf {0} \u306e\u6d3b\u6027\u30c7\u30fc\u30bf"+
                        "\u304c\u5909\u66f4\u3055\u308c\u307e\u3057\u305f"+
                        "\u3002", 
                        MessageResources.CONNECTOR_LIVENESS_CHANGE),
      new OneArgMessage("\t{0}", 
                        MessageResources.CONNECTOR_LIVENESS_DATA),
      new OneArgMessage("\u30a2\u30a6\u30c8\u30d0\u30a6"+
                        "\u30f3\u30c9\u51e6\u7406\u6642\u9593 : {0} "+
                        "\u30df\u30ea\u79d2\u3002", 
                        MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),
      new OneArgMessage("\u30a4\u30f3\u30d0"+
                        "\u30a6\u30f3\u30c9\u51e6\u7406\u6642\u9593 : {0} "+
                        "\u30df\u30ea\u79d2\u3002", 
                        MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),
      new OneArgMessage("\u30a2\u30a6\u30c8"+
                        "\u30d0\u30a6\u30f3\u30c9\u30fb\u30e1\u30c3\u30bb"+
                        "\u30fc\u30b8\u306e\u51e6\u7406\u4e2d\u306b\u3001"+
                        "\u4e88\u671f\u3057\u306a\u3044\u30e9\u30f3\u30bf"+
                        "\u30a4\u30e0\u30fb\u30a8\u30e9\u30fc\u304c\u767a"+
                        "\u751f\u3057\u307e\u3057\u305f : {0}", 
                        MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),
      new OneArgMessage("\u51fa\u529b\u30e1\u30c3"+
                        "\u30bb\u30fc\u30b8\u306e\u51e6\u7406\u4e2d\u306b"+
                        "\u4e00\u822c\u7684\u306a\u554f\u984c\u304c\u767a"+
                        "\u751f\u3057\u307e\u3057\u305f : {0}", 
                        MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),

      new OneArgMessage("\u6b63\u5e38\u306b\u9001\u4fe1\u3055\u308c\u305f\u30a2\u30a6\u30c8\u30d0"+
                        "\u30a6\u30f3\u30c9\u30fb\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u6b63\u5e38\u306b\u9001"+
                        "\u4fe1\u3055\u308c\u305f\u3068\u30de\u30fc\u30af\u4ed8\u3051\u3059\u308b\u3068\u304d"+
                        "\u306b\u554f\u984c\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002\u3057\u3070\u3089"+
                        "\u304f\u3057\u3066\u304b\u3089\u30de\u30fc\u30af\u4ed8\u3051\u304c\u518d\u8a66\u884c"+
                        "\u3055\u308c\u307e\u3059\u3002\u554f\u984c\u306e\u8a73\u7d30 : {0}",
                        MessageResources.OUTBOUND_ACK_PROBLEM),
      new OneArgMessage("\u6b63\u5e38\u306b\u9001\u4fe1\u3055\u308c\u305f\u30a2\u30a6\u30c8"+
                        "\u30d0\u30a6\u30f3\u30c9\u30fb\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u6b63"+
                        "\u5e38\u306b\u9001\u4fe1\u3055\u308c\u305f\u3068\u30de\u30fc\u30af\u4ed8"+
                        "\u3051\u3059\u308b\u3068\u304d\u306b\u554f\u984c\u304c\u767a\u751f\u3057\u307e\u3057"+
                        "\u305f\u3002\u30de\u30fc\u30af\u4ed8\u3051\u306f\u3053\u308c\u4ee5\u4e0a\u518d\u8a66"+
                        "\u884c\u3055\u308c\u307e\u305b\u3093\u3002\u3053\u306e\u30a2\u30a6\u30c8\u30d0\u30a6"+
                        "\u30f3\u30c9\u30fb\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u5f8c\u3067\u518d\u9001\u4fe1"+
                        "\u3055\u308c\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002\u554f\u984c"+
                        "\u306e\u8a73\u7d30 : {0}",
                        MessageResources.OUTBOUND_ACK_FAILURE),

      new NoArgMessage("\u4fdd\u7559\u4e2d", 
                       MessageResources.PENDING),
      new NoArgMessage("\u53d7\u4fe1\u4e2d", 
                       MessageResources.RECEIVING),
      new NoArgMessage("\u6709\u52b9"+
                       "\u671f\u9650\u5207\u308c", 
                       MessageResources.EXPIRED),
      new NoArgMessage("\u53d7\u4fe1\u4e0d\u80fd", 
                       MessageResources.UNRECEIVABLE),
      new NoArgMessage("\u30ad\u30e3\u30f3"+
                       "\u30bb\u30eb\u6e08\u307f", 
                       MessageResources.CANCELLED),
      new NoArgMessage("\u53d7\u4fe1\u6e08\u307f", 
                       MessageResources.RECEIVED),
      new OneArgMessage("\u4e0d\u660e\u306a"+
                        "\u72b6\u614b : {0}", 
                        MessageResources.UNKNOWN_STATE),

      new NoArgMessage("\u30e1\u30c3\u30bb"+
                       "\u30fc\u30b8\u3092\u8ee2\u9001\u30a2\u30c9\u30ec\u30b9\u306b"+
                       "\u8ee2\u9001\u3057\u307e\u3059\u3002", MessageResources.FORWARDING_MSG),
      new NoArgMessage("\u30e1\u30c3"+
                       "\u30bb\u30fc\u30b8\u306b\u30cd\u30a4\u30c6\u30a3\u30d6"+
                       "\u30fb\u30a2\u30c9\u30ec\u30b9\u304c\u3042\u308a\u307e"+
                       "\u305b\u3093\u3002", 
                       MessageResources.NATIVE_ADDR_NOT_SPECIFIED),
      new NoArgMessage("\u53d7"+
                       "\u4fe1\u30cd\u30a4\u30c6\u30a3\u30d6\u30fb\u30e1\u30c3"+
                       "\u30bb\u30fc\u30b8\u306e QA \u30a2\u30c9\u30ec\u30b9"+
                       "\u3092\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3067"+
                       "\u3057\u305f\u3002", 
                       MessageResources.MISSING_DEST_NAME),
      new NoArgMessage("\u53d7"+
                       "\u4fe1\u30cd\u30a4\u30c6\u30a3\u30d6\u30fb\u30e1\u30c3"+
                       "\u30bb\u30fc\u30b8\u3092 QA \u30e1\u30c3\u30bb\u30fc"+
                       "\u30b8\u306b\u5909\u63db\u3067\u304d\u307e\u305b\u3093\u3002", 
                       MessageResources.MALFORMED_MSG),
      new NoArgMessage("\u53d7"+
                       "\u4fe1\u30cd\u30a4\u30c6\u30a3\u30d6\u30fb\u30e1\u30c3"+
                       "\u30bb\u30fc\u30b8\u3092\u9001\u4fe1\u3067\u304d\u307e"+
                       "\u305b\u3093\u3002", 
                       MessageResources.SEND_MSG_FAILED),

      new TwoArgMessage("\u30e1\u30c3\u30bb\u30fc"+
                        "\u30b8\u306e\u30d7\u30ed\u30d1\u30c6\u30a3 \"{0}\" "+
                        "\u306e\u8aad\u307f\u8fbc\u307f\u306b\u95a2\u3059\u308b"+
                        "\u554f\u984c : {1}", 
                        MessageResources.MSG_PROP_PROB),

      new TwoArgMessage("\u30af\u30e9\u30b9 \"{1}\" "+
                        "\u306e\u30aa\u30d6\u30b8\u30a7\u30af\u30c8 \"{0}\" "+
                        "\u306e\u30d5\u30e9\u30c3\u30c8\u5316\u306b\u95a2\u3059"+
                        "\u308b\u554f\u984c", 
                        MessageResources.DB_OBJ_FLATTEN_PROB),
      new OneArgMessage("\u30e1\u30c3"+
                        "\u30bb\u30fc\u30b8\u306e\u5185\u5bb9\u306e\u30d5"+
                        "\u30e9\u30c3\u30c8\u5316\u306b\u95a2\u3059\u308b"+
                        "\u554f\u984c : {0}", 
                        MessageResources.DB_MSG_FLATTEN_PROB),
      new OneArgMessage("\u30e1\u30c3"+
                        "\u30bb\u30fc\u30b8\u306e\u5185\u5bb9\u306e\u975e"+
                        "\u30d5\u30e9\u30c3\u30c8\u5316\u306b\u95a2\u3059"+
                        "\u308b\u554f\u984c : {0}", 
                        MessageResources.DB_MSG_UNFLATTEN_PROB),

      new NoArgMessage("StatusResult "+
                       "\u306e\u4f5c\u6210\u306b\u95a2\u3059\u308b\u554f"+
                       "\u984c", 
                       MessageResources.PROBLEM_CREATING_STATUS_RESULT),
      new OneArgMessage("ID {0} \u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u306e "+
                        "StatusResult \u306e\u9001\u4fe1\u306b\u95a2\u3059"+
                        "\u308b\u554f\u984c", 
                        MessageResources.PROBLEM_SENDING_STATUS_RESULT),
      new NoArgMessage("\u30b9\u30c6\u30fc"+
                       "\u30bf\u30b9\u8981\u6c42\u306b\u76f8\u95a2 ID "+
                       "\u304c\u3042\u308a\u307e\u305b\u3093\u3002", 
                       MessageResources.SR_MISSING_CORRELATION_ID),
      new OneArgMessage("\u30b9\u30c6\u30fc\u30bf"+
                        "\u30b9\u8981\u6c42\u306b\u8fd4\u4fe1\u30a2\u30c9"+
                        "\u30ec\u30b9\u304c\u3042\u308a\u307e\u305b\u3093"+
                        "\u3002\u30d7\u30ed\u30d1\u30c6\u30a3 {0} "+
                        "\u3092\u8a2d\u5b9a\u3059\u308b\u304b\u3001"+
                        "ReplyTo \u30d8\u30c3\u30c0\uff65\u30d7\u30ed\u30d1"+
                        "\u30c6\u30a3\u3092\u4f7f\u7528\u3057\u3066\u304f"+
                        "\u3060\u3055\u3044\u3002", 
                        MessageResources.SR_MISSING_REPLY_DEST),
      new OneArgMessage("\u672a\u77e5\u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8 ID \"{0}\" \u306e"+
                        "\u30b9\u30c6\u30fc\u30bf\u30b9\u8981\u6c42", 
                        MessageResources.SR_UNKNOWN_MESSAGE_ID),
      new OneArgMessage("\u30b9\u30c6\u30fc"+
                        "\u30bf\u30b9\u8981\u6c42\u306e\u983b\u5ea6 \"{0}"+
                        "\" \u304c\u7121\u52b9\u3067\u3059\u3002", 
                        MessageResources.SR_INVALID_FREQ),
      new TwoArgMessage("\u983b\u5ea6 {1} "+
                        "\u306b\u8a2d\u5b9a\u3055\u308c\u305f ID {0} \u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u306e\u30b9\u30c6\u30fc"+
                        "\u30bf\u30b9\u8981\u6c42\u3092\u8ffd\u52a0\u3057\u307e\u3059"+
                        "\u3002", MessageResources.ADDING_STATUS_REQUEST),
      new TwoArgMessage("ID {0} "+
                        "\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306e"+
                        "\u30b9\u30c6\u30fc\u30bf\u30b9\u3092\u683c"+
                        "\u7d0d\u3057\u307e\u3059\u3002\u30ec\u30dd\u30fc"+
                        "\u30c8\u3055\u308c\u305f\u30b9\u30c6\u30fc\u30bf"+
                        "\u30b9\u306f {1} \u3067\u3059\u3002", 
                        MessageResources.STORING_STATUS),
      new TwoArgMessage("\u983b\u5ea6 {1} "+
                        "\u306b\u8a2d\u5b9a\u3055\u308c\u305f ID {0} \u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u306b\u5bfe\u3059\u308b"+
                        "\u30b9\u30c6\u30fc\u30bf\u30b9\uff65\u30af\u30a8\u30ea"+
                        "\u3092\u53d7\u4fe1\u3057\u307e\u3057\u305f\u3002"
                        , MessageResources.RECEIVED_STATUS_REQUEST),
      new TwoArgMessage("ID {0} "+
                        "\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306b\u306f\u3001\u983b\u5ea6 {1} "+
                        "\u306b\u8a2d\u5b9a\u3055\u308c\u305f\u30b9\u30c6\u30fc\u30bf\u30b9\uff65\u30af"+
                        "\u30a8\u30ea\u304c\u7d44\u307f\u8fbc\u307e\u308c\u3066\u3044\u307e\u3059\u3002"
                        , MessageResources.EMBEDDED_STATUS_REQUEST),
      new NoArgMessage("\u30e1\u30c3\u30bb"+
                       "\u30fc\u30b8\u306e\u30b9\u30c6\u30fc\u30bf\u30b9"+
                       "\u3092\u5224\u5225\u3059\u308b\u969b\u306b"+
                       "\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e"+
                       "\u3057\u305f\u3002", 
                       MessageResources.PROBLEM_DETERMINING_STATUS),
      new TwoArgMessage("\u983b\u5ea6 {1} "+
                        "\u306b\u8a2d\u5b9a\u3055\u308c\u305f ID {0} "+
                        "\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306e\u30b9\u30c6\u30fc"+
                        "\u30bf\u30b9\u3092\u5224\u5225\u3059\u308b\u969b\u306b\u30a8"+
                        "\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002", 
                        MessageResources.PROBLEM_DETERMINING_STATUS_VERBOSE),
      new OneArgMessage("\u30b9\u30c6\u30fc"+
                        "\u30bf\u30b9\u306e\u6982\u8981 : {0}", 
                        MessageResources.STATUS_SUMM),

      //JMS
      new OneArgMessage("JNDI "+
                        "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8\u306b JMS \u306e\u9001\u4fe1\u5148 "+
                        "{0} \u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002",
                        MessageResources.CANNOT_FIND_RECEIVE_DEST),
      new OneArgMessage("JNDI "+
                        "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8\u306b JMS \u306e\u9001\u4fe1\u5148 "+
                        "{0} \u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002",
                        MessageResources.CANNOT_FIND_DEAD_MSG_DEST),
      new OneArgMessage("JNDI "+
                        "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8\u306b JMS "+
                        "\u306e\u30c8\u30d4\u30c3\u30af\u30fb\u30d5\u30a1\u30af\u30c8\u30ea "+
                        "{0} "+
                        "\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002",
                        MessageResources.CANNOT_FIND_TOPIC_FACTORY),
      new OneArgMessage("JNDI "+
                        "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8\u306b JMS "+
                        "\u306e\u30ad\u30e5\u30fc\u30fb\u30d5\u30a1\u30af\u30c8\u30ea "+
                        "{0} "+
                        "\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002",
                        MessageResources.CANNOT_FIND_QUEUE_FACTORY),
      new OneArgMessage("JMS "+
                        "\u306e\u9001\u4fe1\u5148 {0} "+
                        "\u306b\u63a5\u7d9a\u3067\u304d"+
                        "\u307e\u305b\u3093\u3067\u3057"+
                        "\u305f : "+
                        "\u8a72\u5f53\u3059\u308b\u63a5"+
                        "\u7d9a\u30d5\u30a1\u30af\u30c8"+
                        "\u30ea\u304c\u3042\u308a\u307e"+
                        "\u305b\u3093\u3002",
                        MessageResources.CANNOT_CREATE_DEST),
      new OneArgMessage("JMS \u306e\u521d\u671f\u5316\u306e"+
                        "\u5b8c\u4e86\u306b\u95a2\u3059\u308b\u554f\u984c : {0}",
                        MessageResources.JMS_INITIALIZATION_PROBLEM),
      new OneArgMessage("\u5916\u90e8 JMS "+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u9001\u4fe1\u5148 {0} "+
                        "\u306b\u9001\u4fe1\u3057\u307e\u3059\u3002",
                        MessageResources.JMS_SEND),
      new TwoArgMessage("\u30b3\u30cd\u30af\u30bf\uff65\u30d7\u30ed\u30d1\u30c6\u30a3 {0} "+
                        "\u3068 {1} "+
                        "\u306e\u3046\u3061\u5c11\u306a\u304f\u3068\u3082 1 "+
                        "\u3064\u3092\u6307\u5b9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
                        MessageResources.JMS_GW_MISSING_PROPS),
      new OneArgMessage("\u5916\u90e8 JMS "+
                        "\u30d7\u30ed\u30d0\u30a4\u30c0\u3078\u306e\u63a5\u7d9a\u306b\u95a2\u3059"+
                        "\u308b\u554f\u984c\u304c\u767a\u751f\u3057\u307e\u3057\u305f :"+
                        " {0}",
                        MessageResources.JMS_GW_INIT_PROB),
      new OneArgMessage("JMS "+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8\u30fb\u30bf\u30a4\u30d7\u304c"+
                        "\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u3044\u307e"+
                        "\u305b\u3093 : {0}",
                        MessageResources.JMS_UNSUPPORTED_JMS_TYPE),

      //Notifier
      new TwoArgMessage("\u30e6\u30fc"+
                        "\u30b6 {0} "+
                        "\u306e\u8ee2\u9001\u30eb"+
                        "\u30fc\u30eb\u306e\u8a55"+
                        "\u4fa1\u306b\u95a2\u3059"+
                        "\u308b\u554f\u984c : "+
                        "{1}",
                        MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),
      new TwoArgMessage("\u30e6\u30fc\u30b6 {0} "+
                        "\u306e\u8ee2\u9001\u30eb\u30fc\u30eb"+
                        "\u3092\u8a55\u4fa1\u3057\u307e\u3059 "+
                        ": {1}",
                        MessageResources.EVALUATING_RULE),
      new OneArgMessage("\u8ee2\u9001\u30eb\u30fc"+
                        "\u30eb\uff65\u30a8\u30f3\u30b8"+
                        "\u30f3\u306e\u521d\u671f\u5316"+
                        "\u306b\u95a2\u3059\u308b\u554f"+
                        "\u984c : {0}",
                        MessageResources.NOTIFIER_MGR_INIT_PROB),
      new NoArgMessage("\u30c7\u30d5"+
                        "\u30a9\u30eb\u30c8\u306e"+
                        "\u8ee2\u9001\u30eb\u30fc"+
                        "\u30eb\u3092\u4f7f\u7528"+
                        "\u3057\u307e\u3059\u3002",
                        MessageResources.USING_DEFAULT_XMIT_RULES),
      new OneArgMessage("\u30e6\u30fc\u30b6 {0} "+
                        "\u306e\u901a\u77e5\u3092\u8ffd"+
                        "\u52a0\u3057\u307e\u3059\u3002",
                        MessageResources.NOTIFICATION_FOR_USER),
      new OneArgMessage("\u30e6\u30fc\u30b6 {0} "+
                        "\u306e\u901a\u77e5\u3092\u30af"+
                        "\u30ea\u30a2\u3057\u307e\u3059"+
                        "\u3002",
                        MessageResources.CLEARING_NOTIFICATION_FOR_USER),
      new TwoArgMessage("\u30e6\u30fc"+
                        "\u30b6 {0} "+
                        "\u304b\u3089\u306e\u30e1\u30c3"+
                        "\u30bb\u30fc\u30b8\u306e"+
                        "\u30b9\u30c6\u30fc"+
                        "\u30b8\u30f3\u30b0\u306b"+
                        "\u95a2\u3059\u308b\u554f\u984c"+
                        " : {1}",
                        MessageResources.PROBLEM_STAGING_MSGS),
      new TwoArgMessage("ID {0} "+
                        "\u306e\u30e1\u30c3\u30bb\u30fc"+
                        "\u30b8\u306e\u30b9\u30c6\u30fc"+
                        "\u30b8\u30f3\u30b0\u306b\u95a2"+
                        "\u3059\u308b\u554f\u984c : "+
                        "{1}",
                        MessageResources.PROBLEM_STAGING_MSG),
      new NoArgMessage("\u30eb\u30fc\u30eb"+
                        "\uff65\u30a8\u30f3\u30b8\u30f3"+
                        "\u304c\u521d\u671f\u5316\u3055"+
                        "\u308c\u3066\u3044\u307e\u305b"+
                        "\u3093\u3002",
                        MessageResources.UNINITIALIZED_RULE_ENGINE),
      new NoArgMessage("\u3053\u306e "+
                        "DBMS "+
                        "\u3067\u306f\u3001\u30eb"+
                        "\u30fc\u30eb\u304b\u3089\u306e"+
                        "\u30e1\u30c3\u30bb\u30fc\u30b8"+
                        "\u307e\u305f\u306f\u30b0\u30ed"+
                        "\u30fc\u30d0\u30eb\u30fb"+
                        "\u30d7\u30ed\u30d1\u30c6\u30a3"+
                        "\u3078\u306e\u53c2\u7167\u306f"+
                        "\u30b5\u30dd\u30fc\u30c8"+
                        "\u3055\u308c\u3066\u3044"+
                        "\u307e\u305b\u3093\u3002",
                        MessageResources.PROP_REF_UNSUPPORTED),
      new NoArgMessage("QAnywhere Notifier "+
                        "\u306f\u901a\u77e5\u3092\u9001"+
                        "\u4fe1\u3067\u304d\u308b\u72b6"+
                        "\u614b\u3067\u306f\u3042\u308a"+
                        "\u307e\u305b\u3093\u3002",
                        MessageResources.NOTIFIER_NOT_READY),

      //Statistics
      new OneArgMessage("\u30c0\u30a6\u30f3\u30ed\u30fc"+
                        "\u30c9\u6e96\u5099\u6642\u9593 : "+
                        "{0} \u30df\u30ea\u79d2\u3002",
                        MessageResources.FILTER_MESSAGES_TIME),
      new OneArgMessage("\u30c0\u30a6\u30f3\u30ed\u30fc"+
                        "\u30c9\u30fb\u30b9\u30c6\u30fc"+
                        "\u30bf\u30b9\u6e96\u5099\u6642"+
                        "\u9593 : {0} "+
                        "\u30df\u30ea\u79d2\u3002",
                        MessageResources.FILTER_STATUS_TIME),
      new OneArgMessage("\u30a2\u30c3\u30d7\u30ed\u30fc"+
                        "\u30c9\u51e6\u7406\u6642\u9593 : "+
                        "{0} \u30df\u30ea\u79d2\u3002",
                        MessageResources.UPLOAD_PROCESS_TIME),
      new OneArgMessage("\u30c0\u30a6\u30f3\u30ed\u30fc"+
                        "\u30c9\u78ba\u8a8d\u6642\u9593 : "+
                        "{0} \u30df\u30ea\u79d2\u3002",
                        MessageResources.MSG_CONF_TIME),
      new OneArgMessage("\u30c0\u30a6\u30f3\u30ed\u30fc"+
                        "\u30c9\u30fb\u30af\u30ea\u30fc"+
                        "\u30f3\u30a2\u30c3\u30d7\u6642"+
                        "\u9593 : {0} "+
                        "\u30df\u30ea\u79d2\u3002",
                        MessageResources.DOWNLOAD_CLEANUP_TIME),
      new OneArgMessage("\u30e1\u30c3\u30bb"+
                        "\u30fc\u30b8\u5931\u52b9\u6642"+
                        "\u9593 : {0} "+
                        "\u30df\u30ea\u79d2\u3002",
                        MessageResources.MSG_EXPIRE_TIME),

      new OneArgMessage("\u30e1\u30c3\u30bb"+
                        "\u30fc\u30b8\u524a\u9664\u6642"+
                        "\u9593 : {0} "+
                        "\u30df\u30ea\u79d2\u3002",
                        MessageResources.MSG_DELETE_TIME),
      new OneArgMessage("\u691c\u8a3c\u6642\u9593"+
                        "\u306e\u901a\u77e5 : {0}"+
                        " \u30df\u30ea\u79d2.",
                        MessageResources.NOTIFICATION_TIME),

      // Time, Date, and Schedule
      new TwoArgMessage("\u5f0f {1} \u306e"+
                        "\u4e88\u671f\u3057\u306a\u3044\u30c8"+
                        "\u30fc\u30af\u30f3 {0}",
                        MessageResources.UNEXPECTED_TOKEN),
      new OneArgMessage("\u5f0f {0} "+
                        "\u306e\u5165\u529b\u306e\u4e88"+
                        "\u671f\u3057\u306a\u3044\u7d42"+
                        "\u4e86",
                        MessageResources.UNEXPECTED_EOI),
      new OneArgMessage("\u5f0f {0} "+
                        "\u306e\u5b8c\u7d50\u3057\u3066"+
                        "\u3044\u306a\u3044\u6587\u5b57"+
                        "\u5217",
                        MessageResources.UNTERMINATED_STR),
      new ThreeArgMessage("\u30b9\u30b1\u30b8\u30e5\u30fc\u30eb "+
                          "{1} \u306e\u6642\u9593 "+
                          "{0} "+
                          "\u306f\u89e3\u6790\u3067\u304d\u307e"+
                          "\u305b\u3093\u3002\u6642\u9593"+
                          "\u5f62\u5f0f\u306f\u30d1\u30bf"+
                          "\u30fc\u30f3 {2} "+
                          "\u306b\u4e00\u81f4\u3059\u308b\u5fc5"+
                          "\u8981\u304c\u3042\u308a\u307e"+
                          "\u3059\u3002",
                          MessageResources.BAD_TIME),
      new ThreeArgMessage("\u30b9\u30b1\u30b8\u30e5\u30fc\u30eb "+
                          "{1} \u306e\u65e5\u4ed8 "+
                          "{0} "+
                          "\u306f\u89e3\u6790\u3067\u304d\u307e"+
                          "\u305b\u3093\u3002\u65e5\u4ed8"+
                          "\u5f62\u5f0f\u306f\u30d1\u30bf"+
                          "\u30fc\u30f3 {2} "+
                          "\u306b\u4e00\u81f4\u3059\u308b\u5fc5"+
                          "\u8981\u304c\u3042\u308a\u307e"+
                          "\u3059\u3002",
                          MessageResources.BAD_DATE),

      new NoArgMessage("QAnywhere Server Manager "+
                        "\u304c\u53d7\u4fe1\u3057\u305f\u30e1\u30c3"+
                        "\u30bb\u30fc\u30b8\u306b\u306f\u3001\u8a8d"+
                        "\u8a3c\u30d7\u30ed\u30d1\u30c6\u30a3 "+
                        "ias_ServerPassword "+
                        "\u306e\u5024\u304c\u3042\u308a\u307e"+
                        "\u305b\u3093\u3002",
                        MessageResources.MSG_SERVER_AUTH_MISSING),
      new NoArgMessage("QAnywhere Server Manager "+
                        "\u304c\u53d7\u4fe1\u3057\u305f\u30e1\u30c3\u30bb\u30fc"+
                        "\u30b8\u306f\u8a8d\u8a3c\u3055\u308c\u307e\u305b\u3093"+
                        "\u3067\u3057\u305f\u3002\u8a8d\u8a3c\u30e1\u30c3\u30bb\u30fc"+
                        "\u30b8\u30fb\u30d7\u30ed\u30d1\u30c6\u30a3 "+
                        "ias_ServerPassword "+
                        "\u306f\u3001\u30b5\u30fc\u30d0\u30fb"+
                        "\u30d7\u30ed\u30d1\u30c6\u30a3 "+
                        "welredex.qa.server.password "+
                        "\u306b\u4e00\u81f4\u3059\u308b\u5fc5\u8981"+
                        "\u304c\u3042\u308a\u307e\u3059\u3002",
                        MessageResources.MSG_SERVER_AUTH_FAILURE),
      new OneArgMessage("\u30b3\u30cd\u30af\u30bf {0} "+
                        "\u3092\u505c\u6b62\u3059\u308b\u8981\u6c42"+
                        "\u306f\u3001\u30b3\u30cd\u30af\u30bf\u304c"+
                        "\u958b\u59cb\u3057\u3066\u3044\u306a\u3044"+
                        "\u305f\u3081\u3001\u5931\u6557\u3057\u307e"+
                        "\u3057\u305f\u3002",
                        MessageResources.CONN_STOP_FAILURE_MISSING),
      new OneArgMessage("\u30af\u30e9\u30a4\u30a2\u30f3\u30c8 {0} "+
                        "\u306e\u8ee2\u9001\u30eb\u30fc\u30eb\u304c\u30ea"+
                        "\u30d5\u30ec\u30c3\u30b7\u30e5\u3055\u308c\u3066"+
                        "\u3044\u307e\u3059\u3002",
                        MessageResources.RULES_RESTARTING),

      new OneArgMessage("\u30b5\u30fc\u30d0 "+
                        "XML \u30d1\u30fc\u30b5\u3092\u4f5c\u6210"+
                        "\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"+
                        " : {0}",
                        MessageResources.PROBLEM_CREATING_XML_PARSER)

   };
}
