/*
 * Supplies the Chinese texts for the server's messages as one fixed table. Each entry pairs a text
 * pattern with a key constant from MessageResources. The entry's class name (NoArgMessage,
 * OneArgMessage, TwoArgMessage or ThreeArgMessage) matches the number of numbered placeholders its
 * pattern carries. getContents hands the whole table to the DefaultResourceBundle base as its
 * contents. The table is static and built once when the class is initialized, so every instance
 * and every call share the same entries.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * Adds no state of its own. The only behaviour it provides over DefaultResourceBundle is the
 * getContents override, which exposes the static table below.
 */
public class MessageResources_zh extends DefaultResourceBundle
{
    
    /**
     * Takes no input and allocates nothing per call. It returns the table built at class
     * initialization, so repeated calls always yield the same array with the same entries in the
     * same order.
     */
    public Resource[] getContents()
    {
        // Returns the shared static array itself rather than a copy. Every caller holds the same
        // instance, so an element replaced through the returned reference would change the table
        // for all later lookups as well.
        return list;
    }
    
    public static final Resource [] list = { 
    new OneArgMessage (    //0
    /* 0 */ "{0}",
    /* 1 */ MessageResources.UNLOCALIZED),
    new OneArgMessage (    //1
    /* 2 */ "Java VM \u5df2\u629b\u51fa OutOfMemoryError\u3002\u901a\u8fc7 \u589e\u5927\u6700\u5927\u5185\u5b58\u5206\u914d\u9650\u5236\u7136\u540e\u91cd\u65b0\u542f\u52a8 Qanywhere \u670d\u52a1\u5668 \u53ef\u80fd\u4f1a\u89e3\u51b3\u6b64\u95ee\u9898\u3002\u4f8b\u5982\uff0c\u8981\u5c06\u6700\u5927 \u5185\u5b58\u5206\u914d\u5927\u5c0f\u8bbe\u7f6e\u4e3a 512M\uff0c\u8bf7\u5728\u547d\u4ee4\u884c\u4e2d\u6dfb\u52a0 \u4ee5\u4e0b\u5185\u5bb9: -sl java '{' -Xmx 512M '}'",
    /* 3 */ MessageResources.JAVA_VM_OUT_OF_MEMORY),
    new NoArgMessage (    //2
    /* 4 */ "\u65e0\u6cd5\u786e\u5b9a\u7edf\u4e00\u6570\u636e\u5e93\u7684 \u6570\u636e\u5e93\u670d\u52a1\u5546\u6216\u7248\u672c\u3002",
    /* 5 */ MessageResources.UNDETERMINED_DBMS),
    new OneArgMessage (    //3
    /* 6 */ "\u786e\u5b9a\u7edf\u4e00\u6570\u636e\u5e93\u7684 \u6570\u636e\u5e93\u670d\u52a1\u5546\u6216\u7248\u672c\u65f6\u51fa\u73b0\u95ee\u9898: {0}",
    /* 7 */ MessageResources.PROBLEM_DETERMINING_DBMS),
    new TwoArgMessage (    //4
    /* 8 */ "\u8be5\u7edf\u4e00\u6570\u636e\u5e93\u670d\u52a1\u5546\u548c/\u6216\u7248\u672c \u4e0d\u53d7\u652f\u6301: {0} {1}",
    /* 9 */ MessageResources.UNSUPPORTED_DBMS),
    new NoArgMessage (    //5
    /* 10 */ "\u65e0\u6cd5\u6784\u9020\u672c\u5730\u8fde\u63a5:\u672a\u6307\u5b9a\u672c\u5730\u8fde\u63a5\u7c7b\u540d",
    /* 11 */ MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED),
    new OneArgMessage (    //6
    /* 12 */ "\u65e0\u6cd5\u6784\u9020\u672c\u5730\u8fde\u63a5:\u672a\u627e\u5230\u672c\u5730\u8fde\u63a5\u7c7b: {0}",
    /* 13 */ MessageResources.NATIVE_CONN_CLASS_NOT_FOUND),
    new OneArgMessage (    //7
    /* 14 */ "\u65e0\u6cd5\u6784\u9020\u672c\u5730\u8fde\u63a5:\u5b9e\u4f8b\u5316\u672c\u5730\u8fde\u63a5\u7c7b\u65f6\u6709\u95ee\u9898: {0}",
    /* 15 */ MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM),
    new NoArgMessage (    //8
    /* 16 */ "\u6b63\u5728\u542f\u52a8\u8f6e\u8be2\u4ee3\u7406",
    /* 17 */ MessageResources.STARTING_POLLING_AGENT),
    new NoArgMessage (    //9
    /* 18 */ "\u6b63\u5728\u505c\u6b62\u8f6e\u8be2\u4ee3\u7406",
    /* 19 */ MessageResources.STOPPING_POLLING_AGENT),
    new OneArgMessage (    //10
    /* 20 */ "\u6b63\u5728\u542f\u52a8\u8fde\u63a5\u5668\u201c{0}\u201d",
    /* 21 */ MessageResources.STARTING_GATEWAY),
    new OneArgMessage (    //11
    /* 22 */ "\u8fde\u63a5\u5668\u201c{0}\u201d\u5df2\u542f\u52a8",
    /* 23 */ MessageResources.STARTED_GATEWAY),
    new OneArgMessage (    //12
    /* 24 */ "\u8fde\u63a5\u5668 \"{0}\" \u6682\u505c",
    /* 25 */ MessageResources.PAUSED_GATEWAY),
    new OneArgMessage (    //13
    /* 26 */ "\u8fde\u63a5\u5668 \"{0}\" \u7ee7\u7eed\u8fd0\u884c",
    /* 27 */ MessageResources.RESUMED_GATEWAY),
    new OneArgMessage (    //14
    /* 28 */ "\u8fde\u63a5\u5668 \"{0}\" \u505c\u6b62",
    /* 29 */ MessageResources.CLOSED_GATEWAY),
    new OneArgMessage (    //15
    /* 30 */ "\u7528\u4e8e\u8fde\u63a5\u5668\u201c{0}\u201d\u7684\u53c2\u6570",
    /* 31 */ MessageResources.GATEWAY_PARAMS_TITLE),
    new TwoArgMessage (    //16
    /* 32 */ "\t{0}: {1}",
    /* 33 */ MessageResources.GATEWAY_PARAM),
    new NoArgMessage (    //17
    /* 34 */ "\u6b63\u5728\u6784\u9020\u6d88\u606f\u5e93",
    /* 35 */ MessageResources.GW_CONSTRUCTING_MSG_STORES),
    new NoArgMessage (    //18
    /* 36 */ "\u6b63\u5728\u6784\u9020\u4ee3\u7406",
    /* 37 */ MessageResources.GW_CONSTRUCTING_AGENTS),
    new OneArgMessage (    //19
    /* 38 */ "\u521d\u59cb\u5316\u8fde\u63a5\u5668 {0} \u65f6\u6709\u95ee\u9898",
    /* 39 */ MessageResources.GW_INIT_PROB),
    new OneArgMessage (    //20
    /* 40 */ "\u672a\u627e\u5230\u670d\u52a1\u5668\u5c5e\u6027\u6587\u4ef6 {0}",
    /* 41 */ MessageResources.SERVER_PROPS_FILE_NOT_FOUND),
    new TwoArgMessage (    //21
    /* 42 */ "\u88c5\u8f7d\u670d\u52a1\u5668\u5c5e\u6027\u6587\u4ef6 {0} \u65f6\u6709\u95ee\u9898: {1}",
    /* 43 */ MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),
    new OneArgMessage (    //22
    /* 44 */ "\u672a\u627e\u5230\u8fde\u63a5\u5668\u5c5e\u6027\u6587\u4ef6 {0}",
    /* 45 */ MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),
    new TwoArgMessage (    //23
    /* 46 */ "\u88c5\u8f7d\u8fde\u63a5\u5668\u5c5e\u6027\u6587\u4ef6 {0} \u65f6\u6709\u95ee\u9898: {1}",
    /* 47 */ MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),
    new OneArgMessage (    //24
    /* 48 */ "\u672a\u627e\u5230\u4f20\u8f93\u89c4\u5219\u6587\u4ef6 {0}",
    /* 49 */ MessageResources.XMIT_RULES_FILE_NOT_FOUND),
    new TwoArgMessage (    //25
    /* 50 */ "\u88c5\u8f7d\u4f20\u8f93\u89c4\u5219\u6587\u4ef6 {0} \u65f6\u6709\u95ee\u9898: {1}",
    /* 51 */ MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),
    new TwoArgMessage (    //26
    /* 52 */ "\u5229\u7528 QA \u5730\u5740\u201c{0}\u201d\u63a5\u6536\u7684\u8fdb\u6765\u7684\u6d88\u606f\u3002\u5206\u914d\u7684\u6d88\u606f ID {1}\u3002",
    /* 53 */ MessageResources.RECEIVED_MSG),
    new OneArgMessage (    //27
    /* 54 */ "\u5ffd\u7565\u6d88\u606f\u7684\u91cd\u65b0\u4f20\u9001: \"{0}\"",
    /* 55 */ MessageResources.REDELIVERED_MSG_IGNORED),
    new TwoArgMessage (    //28
    /* 56 */ "\u8fde\u63a5\u5668\u6b63\u5728\u53d1\u9001\u6d88\u606f:\u201c{0}\u201d\u5230\u201c{1}\u201d",
    /* 57 */ MessageResources.SENDING_MSG),
    new NoArgMessage (    //29
    /* 58 */ "\u6d88\u606f\u5305\u62ec\u5d4c\u5165\u5f0f\u72b6\u6001\u67e5\u8be2",
    /* 59 */ MessageResources.SENDING_MSG_SQ),
    new OneArgMessage (    //30
    /* 60 */ "\u6b63\u5728\u68c0\u67e5\u5177\u6709 ID {0} \u7684\u6d88\u606f\u7684\u72b6\u6001",
    /* 61 */ MessageResources.CHECKING_MSG_STATUS),
    new OneArgMessage (    //31
    /* 62 */ "\u5177\u6709 ID {0} \u7684\u6d88\u606f\u7684\u72b6\u6001\u672a\u66f4\u6539",
    /* 63 */ MessageResources.STATUS_UNCHANGED),
    new TwoArgMessage (    //32
    /* 64 */ "\u6b63\u5728\u5c06\u5177\u6709 ID {0} \u7684\u6d88\u606f\u6392\u5165\u961f\u5217\u4ee5\u4fbf\u91cd\u8bd5\uff0c\u56e0\u4e3a\u53d1\u9001\u8be5\u6d88\u606f\u65f6\u51fa\u73b0\u95ee\u9898: {1}",
    /* 65 */ MessageResources.QUEUING_MSG_FOR_RETRY),
    new TwoArgMessage (    //33
    /* 66 */ "\u7ec4\u4ef6\u5c5e\u6027\u201c{0}\u201d\u503c\u6709\u95ee\u9898 \"{1}\"",
    /* 67 */ MessageResources.INVALID_PROPERTY_VALUE),
    new OneArgMessage (    //34
    /* 68 */ "\u7ec4\u4ef6\u5c5e\u6027\u201c{0}\u201d\u6709\u95ee\u9898",
    /* 69 */ MessageResources.INVALID_PROPERTY),
    new OneArgMessage (    //35
    /* 70 */ "\u5904\u7406\u7684\u72b6\u6001\u8bf7\u6c42\u603b\u6570: {0}",
    /* 71 */ MessageResources.TOTAL_STATUS_REQUESTS_QUEUED),
    new OneArgMessage (    //36
    /* 72 */ "\u63a5\u6536\u6d88\u606f\u65f6\u6709\u95ee\u9898: {0}",
    /* 73 */ MessageResources.RECEIVE_PROB),
    new OneArgMessage (    //37
    /* 74 */ "\u53d1\u9001\u6d88\u606f\u65f6\u6709\u95ee\u9898: {0}",
    /* 75 */ MessageResources.SEND_PROB),
    new OneArgMessage (    //38
    /* 76 */ "QA \u5730\u5740 \"{0}\" \u662f\u4e00\u4e2a\u53d7\u9650\u5236\u7684\u5730\u5740\uff0c\u4e0d\u80fd\u4f5c\u4e3a\u6b64\u8fde\u63a5\u5668\u7684\u76ee\u6807\u3002",
    /* 77 */ MessageResources.FORBIDDEN_DESTINATION),
    new TwoArgMessage (    //39
    /* 78 */ "\u8fde\u63a5\u5668\u5c5e\u6027 {1} \u4e2d\u7684\u6307\u5b9a\u503c \"{0}\" \u662f\u4e00\u4e2a\u65e0\u6548\u7684 QAnywhere \u5730\u5740\u3002",
    /* 79 */ MessageResources.INVALID_DEAD_MESSAGE_ADDR),
    new OneArgMessage (    //40
    /* 80 */ "\u65e0\u6cd5\u6536\u5230 ID \u4e3a {0} \u7684\u6d88\u606f \u53ef\u80fd\u662f\u56e0\u4e3a\u53e6\u4e00\u4e2a\u63a5\u6536\u5668\u6b63\u5728\u5904\u7406\u8be5\u6d88\u606f\u3002",
    /* 81 */ MessageResources.MSG_RECEIVE_CONFLICT),
    new NoArgMessage (    //41
    /* 82 */ "\u505c\u6b62\u8fde\u63a5\u5668 \u6d3b\u52a8\u5237\u65b0\u4efb\u52a1\u65f6\u53d1\u751f\u95ee\u9898\u3002\u60a8\u5e94\u5f53\u91cd\u65b0\u542f\u52a8 QAnywhere \u670d\u52a1\u5668\u3002",
    /* 83 */ MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),
    new TwoArgMessage (    //42
    /* 84 */ "\u8bfb\u53d6 \u8fde\u63a5\u5668 {0} \u7684\u6d3b\u52a8\u4fe1\u606f\u65f6\u53d1\u751f\u95ee\u9898: {1}",
    /* 85 */ MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),
    new TwoArgMessage (    //43
    /* 86 */ "\u5220\u9664\u8fde\u63a5\u5668 {0} \u7684\u6d3b\u52a8\u6570\u636e\u65f6\u53d1\u751f\u95ee\u9898\u3002\u8be5\u8fde\u63a5\u5668\u81ea {1} \u4ee5\u6765\u672a\u66f4\u65b0\u8fc7\u6d3b\u52a8\u6570\u636e\u3002",
    /* 87 */ MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),
    new OneArgMessage (    //44
    /* 88 */ "\u8fde\u63a5\u5668 {0} \u7684\u6d3b\u52a8\u6570\u636e\u5df2\u66f4\u6539\u3002",
    /* 89 */ MessageResources.CONNECTOR_LIVENESS_CHANGE),
    new OneArgMessage (    //45
    /* 90 */ "\t{0}",
    /* 91 */ MessageResources.CONNECTOR_LIVENESS_DATA),
    new OneArgMessage (    //46
    /* 92 */ "\u51fa\u7ad9\u5904\u7406\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 93 */ MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),
    new OneArgMessage (    //47
    /* 94 */ "\u5165\u7ad9\u5904\u7406\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 95 */ MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),
    new OneArgMessage (    //48
    /* 96 */ "\u5904\u7406\u51fa\u7ad9\u6d88\u606f\u65f6 \u53d1\u751f\u610f\u5916\u7684\u8fd0\u884c\u65f6\u9519\u8bef: {0}\u3002",
    /* 97 */ MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),
    new OneArgMessage (    //49
    /* 98 */ "\u5904\u7406\u5916\u53d1\u7684\u6d88\u606f\u65f6 \u53d1\u751f\u5e38\u89c4\u95ee\u9898: {0}",
    /* 99 */ MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),
    new OneArgMessage (    //50
    /* 100 */ "\u5c06\u6210\u529f\u53d1\u9001\u7684\u51fa\u7ad9\u6d88\u606f\u6807\u8bb0\u4e3a\u6210\u529f\u53d1\u9001\u65f6 \u51fa\u73b0\u95ee\u9898\u3002\u77ed\u6682\u5ef6\u8fdf\u540e \u6211\u4eec\u5e94\u91cd\u65b0\u5c1d\u8bd5\u6807\u8bb0\u3002\u95ee\u9898\u7684\u8be6\u7ec6\u4fe1\u606f: {0}\u3002",
    /* 101 */ MessageResources.OUTBOUND_ACK_PROBLEM),
    new OneArgMessage (    //51
    /* 102 */ "\u5c06\u6210\u529f\u53d1\u9001\u7684\u51fa\u7ad9\u6d88\u606f\u6807\u8bb0\u4e3a\u6210\u529f\u53d1\u9001\u65f6 \u51fa\u73b0\u95ee\u9898\u3002\u4e0d\u518d\u91cd\u65b0\u5c1d\u8bd5\u6807\u8bb0\u3002 \u8fd9\u53ef\u80fd\u4f1a\u5bfc\u81f4\u7a0d\u540e\u91cd\u65b0\u53d1\u9001\u51fa\u7ad9\u6d88\u606f\u3002 \u95ee\u9898\u7684\u8be6\u7ec6\u4fe1\u606f: {0}\u3002",
    /* 103 */ MessageResources.OUTBOUND_ACK_FAILURE),
    new NoArgMessage (    //52
    /* 104 */ "\u5f85\u6267\u884c",
    /* 105 */ MessageResources.PENDING),
    new NoArgMessage (    //53
    /* 106 */ "\u6b63\u5728\u63a5\u6536",
    /* 107 */ MessageResources.RECEIVING),
    new NoArgMessage (    //54
    /* 108 */ "\u5df2\u8fc7\u671f",
    /* 109 */ MessageResources.EXPIRED),
    new NoArgMessage (    //55
    /* 110 */ "\u65e0\u6cd5\u6536\u5230",
    /* 111 */ MessageResources.UNRECEIVABLE),
    new NoArgMessage (    //56
    /* 112 */ "\u5df2\u53d6\u6d88",
    /* 113 */ MessageResources.CANCELLED),
    new NoArgMessage (    //57
    /* 114 */ "\u5df2\u6536\u5230",
    /* 115 */ MessageResources.RECEIVED),
    new OneArgMessage (    //58
    /* 116 */ "\u672a\u77e5\u72b6\u6001: {0}",
    /* 117 */ MessageResources.UNKNOWN_STATE),
    new NoArgMessage (    //59
    /* 118 */ "\u6b63\u5728\u5411\u8f6c\u53d1\u5730\u5740\u8f6c\u53d1\u6d88\u606f",
    /* 119 */ MessageResources.FORWARDING_MSG),
    new NoArgMessage (    //60
    /* 120 */ "\u6d88\u606f\u7f3a\u5c11\u672c\u5730\u5730\u5740",
    /* 121 */ MessageResources.NATIVE_ADDR_NOT_SPECIFIED),
    new NoArgMessage (    //61
    /* 122 */ "\u65e0\u6cd5\u786e\u5b9a\u8fdb\u6765\u7684\u672c\u5730\u6d88\u606f\u4e2d\u7684 QA \u5730\u5740",
    /* 123 */ MessageResources.MISSING_DEST_NAME),
    new NoArgMessage (    //62
    /* 124 */ "\u8fdb\u6765\u7684\u672c\u5730\u6d88\u606f\u65e0\u6cd5\u8f6c\u6362\u4e3a QA \u6d88\u606f",
    /* 125 */ MessageResources.MALFORMED_MSG),
    new NoArgMessage (    //63
    /* 126 */ "\u8fdb\u6765\u7684\u672c\u5730\u6d88\u606f\u65e0\u6cd5\u53d1\u9001\u3002",
    /* 127 */ MessageResources.SEND_MSG_FAILED),
    new TwoArgMessage (    //64
    /* 128 */ "\u8bfb\u53d6\u6d88\u606f\u5c5e\u6027\u201c{0}\u201d\u65f6\u6709\u95ee\u9898: {1}",
    /* 129 */ MessageResources.MSG_PROP_PROB),
    new TwoArgMessage (    //65
    /* 130 */ "\u5c55\u5e73\u7c7b\u201c{1}\u201d\u7684\u5bf9\u8c61\u201c{0}\u201d\u65f6\u6709\u95ee\u9898",
    /* 131 */ MessageResources.DB_OBJ_FLATTEN_PROB),
    new OneArgMessage (    //66
    /* 132 */ "\u5c55\u5e73\u6d88\u606f\u5185\u5bb9\u65f6\u6709\u95ee\u9898: {0}",
    /* 133 */ MessageResources.DB_MSG_FLATTEN_PROB),
    new OneArgMessage (    //67
    /* 134 */ "\u53d6\u6d88\u5c55\u5e73\u6d88\u606f\u5185\u5bb9\u65f6\u6709\u95ee\u9898: {0}",
    /* 135 */ MessageResources.DB_MSG_UNFLATTEN_PROB),
    new NoArgMessage (    //68
    /* 136 */ "\u521b\u5efa StatusResult \u65f6\u6709\u95ee\u9898",
    /* 137 */ MessageResources.PROBLEM_CREATING_STATUS_RESULT),
    new OneArgMessage (    //69
    /* 138 */ "\u53d1\u9001\u5177\u6709 ID {0} \u7684\u6d88\u606f\u7684 StatusResult \u65f6\u6709\u95ee\u9898",
    /* 139 */ MessageResources.PROBLEM_SENDING_STATUS_RESULT),
    new NoArgMessage (    //70
    /* 140 */ "\u72b6\u6001\u8bf7\u6c42\u7f3a\u5c11\u76f8\u5173 ID",
    /* 141 */ MessageResources.SR_MISSING_CORRELATION_ID),
    new OneArgMessage (    //71
    /* 142 */ "\u72b6\u6001\u8bf7\u6c42\u7f3a\u5c11\u56de\u590d\u5730\u5740\u3002\u8981\u4e48\u5fc5\u987b\u8bbe\u7f6e\u5c5e\u6027 {0}\uff0c\u8981\u4e48\u4f7f\u7528 ReplyTo \u5934\u6587\u4ef6\u5c5e\u6027\u3002",
    /* 143 */ MessageResources.SR_MISSING_REPLY_DEST),
    new OneArgMessage (    //72
    /* 144 */ "\u672a\u77e5\u6d88\u606f ID \"{0}\" \u7684\u72b6\u6001\u8bf7\u6c42",
    /* 145 */ MessageResources.SR_UNKNOWN_MESSAGE_ID),
    new OneArgMessage (    //73
    /* 146 */ "\u72b6\u6001\u8bf7\u6c42\u9891\u7387 \"{0}\" \u65e0\u6548",
    /* 147 */ MessageResources.SR_INVALID_FREQ),
    new TwoArgMessage (    //74
    /* 148 */ "\u6b63\u5728\u6dfb\u52a0\u5bf9 ID \u4e3a {0} \u7684\u6d88\u606f\u7684\u72b6\u6001\u8bf7\u6c42\uff0c\u9891\u7387\u4e3a {1}",
    /* 149 */ MessageResources.ADDING_STATUS_REQUEST),
    new TwoArgMessage (    //75
    /* 150 */ "\u6b63\u5728\u5b58\u50a8 ID \u4e3a {0} \u7684\u6d88\u606f\u7684\u72b6\u6001\u3002\u62a5\u544a\u7684\u72b6\u6001\u4e3a {1}",
    /* 151 */ MessageResources.STORING_STATUS),
    new TwoArgMessage (    //76
    /* 152 */ "\u63a5\u6536\u5230\u5bf9 ID \u4e3a {0} \u7684\u6d88\u606f\u7684\u72b6\u6001\u67e5\u8be2\uff0c\u9891\u7387\u4e3a {1}",
    /* 153 */ MessageResources.RECEIVED_STATUS_REQUEST),
    new TwoArgMessage (    //77
    /* 154 */ "ID \u4e3a {0} \u7684\u6d88\u606f\u5305\u542b\u5d4c\u5165\u5f0f\u72b6\u6001\u67e5\u8be2\uff0c\u9891\u7387\u4e3a {1}",
    /* 155 */ MessageResources.EMBEDDED_STATUS_REQUEST),
    new NoArgMessage (    //78
    /* 156 */ "\u8bd5\u56fe\u786e\u5b9a\u6d88\u606f\u72b6\u6001\u65f6\u51fa\u9519",
    /* 157 */ MessageResources.PROBLEM_DETERMINING_STATUS),
    new TwoArgMessage (    //79
    /* 158 */ "\u8bd5\u56fe\u786e\u5b9a ID \u4e3a {0}\u3001\u9891\u7387\u4e3a {1} \u7684\u6d88\u606f\u7684\u72b6\u6001\u65f6\u51fa\u9519",
    /* 159 */ MessageResources.PROBLEM_DETERMINING_STATUS_VERBOSE),
    new OneArgMessage (    //80
    /* 160 */ "\u72b6\u6001\u6982\u89c8: {0}",
    /* 161 */ MessageResources.STATUS_SUMM),
    new OneArgMessage (    //81
    /* 162 */ "\u65e0\u6cd5\u5728 JNDI \u4e0a\u4e0b\u6587\u4e2d\u627e\u5230 JMS \u76ee\u6807 {0}",
    /* 163 */ MessageResources.CANNOT_FIND_RECEIVE_DEST),
    new OneArgMessage (    //82
    /* 164 */ "\u5728 JNDI \u4e0a\u4e0b\u6587\u4e2d\u627e\u4e0d\u5230 JMS \u76ee\u6807 {0}",
    /* 165 */ MessageResources.CANNOT_FIND_DEAD_MSG_DEST),
    new OneArgMessage (    //83
    /* 166 */ "\u5728 JNDI \u4e0a\u4e0b\u6587\u4e2d\u627e\u4e0d\u5230 JMS \u4e3b\u9898 \u5de5\u5382 {0}",
    /* 167 */ MessageResources.CANNOT_FIND_TOPIC_FACTORY),
    new OneArgMessage (    //84
    /* 168 */ "\u5728 JNDI \u4e0a\u4e0b\u6587\u4e2d\u627e\u4e0d\u5230 JMS \u961f\u5217 \u5de5\u5382 {0}",
    /* 169 */ MessageResources.CANNOT_FIND_QUEUE_FACTORY),
    new OneArgMessage (    //85
    /* 170 */ "\u65e0\u6cd5\u8fde\u63a5\u5230 JMS \u76ee\u6807 {0}: \u6ca1\u6709 \u5408\u9002\u7684\u8fde\u63a5\u5de5\u5382",
    /* 171 */ MessageResources.CANNOT_CREATE_DEST),
    new OneArgMessage (    //86
    /* 172 */ "\u5b8c\u6210 JMS \u521d\u59cb\u5316\u65f6\u6709\u95ee\u9898: {0}",
    /* 173 */ MessageResources.JMS_INITIALIZATION_PROBLEM),
    new OneArgMessage (    //87
    /* 174 */ "\u6b63\u5728\u5c06\u5916\u90e8 JMS \u6d88\u606f\u53d1\u9001\u5230\u76ee\u6807 {0}",
    /* 175 */ MessageResources.JMS_SEND),
    new TwoArgMessage (    //88
    /* 176 */ "\u5fc5\u987b\u81f3\u5c11\u6307\u5b9a\u8fde\u63a5\u5668\u5c5e\u6027 {0} \u548c {1} \u4e2d\u7684\u4e00\u4e2a",
    /* 177 */ MessageResources.JMS_GW_MISSING_PROPS),
    new OneArgMessage (    //89
    /* 178 */ "\u8fde\u63a5\u5230\u5916\u90e8 JMS \u63d0\u4f9b\u7a0b\u5e8f\u65f6\u6709\u95ee\u9898: {0}",
    /* 179 */ MessageResources.JMS_GW_INIT_PROB),
    new OneArgMessage (    //90
    /* 180 */ "\u4e0d\u53d7\u652f\u6301\u7684 JMS \u6d88\u606f\u7c7b\u578b: {0}",
    /* 181 */ MessageResources.JMS_UNSUPPORTED_JMS_TYPE),
    new TwoArgMessage (    //91
    /* 182 */ "\u8ba1\u7b97\u7528\u6237 {0} \u7684\u4f20\u8f93\u89c4\u5219\u65f6\u6709\u95ee\u9898: {1}",
    /* 183 */ MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),
    new TwoArgMessage (    //92
    /* 184 */ "\u6b63\u5728\u8ba1\u7b97\u7528\u6237 {0} \u7684\u4f20\u8f93\u89c4\u5219: {1}",
    /* 185 */ MessageResources.EVALUATING_RULE),
    new OneArgMessage (    //93
    /* 186 */ "\u521d\u59cb\u5316\u4f20\u8f93\u89c4\u5219\u5f15\u64ce\u65f6\u6709\u95ee\u9898: {0}",
    /* 187 */ MessageResources.NOTIFIER_MGR_INIT_PROB),
    new NoArgMessage (    //94
    /* 188 */ "\u6b63\u5728\u4f7f\u7528\u7f3a\u7701\u4f20\u8f93\u89c4\u5219\u3002",
    /* 189 */ MessageResources.USING_DEFAULT_XMIT_RULES),
    new OneArgMessage (    //95
    /* 190 */ "\u6b63\u5728\u4e3a\u7528\u6237 {0} \u6dfb\u52a0\u901a\u77e5",
    /* 191 */ MessageResources.NOTIFICATION_FOR_USER),
    new OneArgMessage (    //96
    /* 192 */ "\u6b63\u5728\u4e3a\u7528\u6237 {0} \u6e05\u9664\u901a\u77e5",
    /* 193 */ MessageResources.CLEARING_NOTIFICATION_FOR_USER),
    new TwoArgMessage (    //97
    /* 194 */ "\u5bf9\u6765\u81ea\u7528\u6237 {0} \u7684\u6d88\u606f\u5206\u6bb5\u65f6\u6709\u95ee\u9898: {1}",
    /* 195 */ MessageResources.PROBLEM_STAGING_MSGS),
    new TwoArgMessage (    //98
    /* 196 */ "\u5bf9\u5177\u6709 ID {0} \u7684\u6d88\u606f\u5206\u6bb5\u65f6\u6709\u95ee\u9898: {1}",
    /* 197 */ MessageResources.PROBLEM_STAGING_MSG),
    new NoArgMessage (    //99
    /* 198 */ "\u89c4\u5219\u5f15\u64ce\u672a\u521d\u59cb\u5316",
    /* 199 */ MessageResources.UNINITIALIZED_RULE_ENGINE),
    new NoArgMessage (    //100
    /* 200 */ "\u6b64 DBMS \u4e0d\u652f\u6301\u5728\u89c4\u5219\u4e2d\u5f15\u7528\u6d88\u606f\u6216\u5168\u5c40\u5c5e\u6027",
    /* 201 */ MessageResources.PROP_REF_UNSUPPORTED),
    new NoArgMessage (    //101
    /* 202 */ "QAnywhere \u901a\u544a\u7a0b\u5e8f\u5c1a\u672a\u51c6\u5907\u597d\u53d1\u9001\u901a\u77e5",
    /* 203 */ MessageResources.NOTIFIER_NOT_READY),
    new OneArgMessage (    //102
    /* 204 */ "\u4e0b\u8f7d\u51c6\u5907\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 205 */ MessageResources.FILTER_MESSAGES_TIME),
    new OneArgMessage (    //103
    /* 206 */ "\u4e0b\u8f7d\u72b6\u6001\u51c6\u5907\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 207 */ MessageResources.FILTER_STATUS_TIME),
    new OneArgMessage (    //104
    /* 208 */ "\u4e0a\u8f7d\u5904\u7406\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 209 */ MessageResources.UPLOAD_PROCESS_TIME),
    new OneArgMessage (    //105
    /* 210 */ "\u4e0b\u8f7d\u786e\u8ba4\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 211 */ MessageResources.MSG_CONF_TIME),
    new OneArgMessage (    //106
    /* 212 */ "\u4e0b\u8f7d\u6e05\u9664\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 213 */ MessageResources.DOWNLOAD_CLEANUP_TIME),
    new OneArgMessage (    //107
    /* 214 */ "\u5230\u671f\u6d88\u606f\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 215 */ MessageResources.MSG_EXPIRE_TIME),
    new OneArgMessage (    //108
    /* 216 */ "\u5220\u9664\u6d88\u606f\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 217 */ MessageResources.MSG_DELETE_TIME),
    new OneArgMessage (    //109
    /* 218 */ "\u901a\u77e5\u8ba1\u7b97\u65f6\u95f4: {0} \u6beb\u79d2\u3002",
    /* 219 */ MessageResources.NOTIFICATION_TIME),
    new TwoArgMessage (    //110
    /* 220 */ "\u8868\u8fbe\u5f0f {1} \u4e2d\u610f\u5916\u7684\u6807\u8bc6 {0}",
    /* 221 */ MessageResources.UNEXPECTED_TOKEN),
    new OneArgMessage (    //111
    /* 222 */ "\u8868\u8fbe\u5f0f {0} \u4e2d\u610f\u5916\u7684\u8f93\u5165\u7ed3\u5c3e",
    /* 223 */ MessageResources.UNEXPECTED_EOI),
    new OneArgMessage (    //112
    /* 224 */ "\u8868\u8fbe\u5f0f {0} \u4e2d\u672a\u7ec8\u6b62\u7684\u5b57\u7b26\u4e32",
    /* 225 */ MessageResources.UNTERMINATED_STR),
    new ThreeArgMessage (    //113
    /* 226 */ "\u65e0\u6cd5\u5206\u6790\u8c03\u5ea6 {1} \u4e2d\u7684\u65f6\u95f4 {0}\u3002\u65f6\u95f4\u683c\u5f0f\u5fc5\u987b \u4e0e\u6a21\u5f0f {2} \u5339\u914d",
    /* 227 */ MessageResources.BAD_TIME),
    new ThreeArgMessage (    //114
    /* 228 */ "\u65e0\u6cd5\u5206\u6790\u8c03\u5ea6 {1} \u4e2d\u7684\u65e5\u671f {0}\u3002\u65e5\u671f\u683c\u5f0f\u5fc5\u987b \u4e0e\u6a21\u5f0f {2} \u5339\u914d",
    /* 229 */ MessageResources.BAD_DATE),
    new NoArgMessage (    //115
    /* 230 */ "QAnywhere \u670d\u52a1\u5668\u7ba1\u7406\u7a0b\u5e8f\u6536\u5230\u7684\u6d88\u606f \u7f3a\u5c11\u9274\u5b9a\u5c5e\u6027 ias_ServerPassword \u7684\u503c",
    /* 231 */ MessageResources.MSG_SERVER_AUTH_MISSING),
    new NoArgMessage (    //116
    /* 232 */ "QAnywhere \u670d\u52a1\u5668\u7ba1\u7406\u7a0b\u5e8f\u6536\u5230\u7684\u6d88\u606f \u672a\u80fd\u901a\u8fc7\u9274\u5b9a\u3002\u9274\u5b9a\u6d88\u606f\u5c5e\u6027 ias_ServerPassword \u5fc5\u987b\u4e0e\u670d\u52a1\u5668\u5c5e\u6027 welredex.qa.server.password \u5339\u914d",
    /* 233 */ MessageResources.MSG_SERVER_AUTH_FAILURE),
    new OneArgMessage (    //117
    /* 234 */ "\u505c\u6b62\u8fde\u63a5\u5668 {0} \u7684\u8bf7\u6c42\u5931\u8d25\uff0c\u539f\u56e0\u662f \u8be5\u8fde\u63a5\u5668\u5c1a\u672a\u542f\u52a8",
    /* 235 */ MessageResources.CONN_STOP_FAILURE_MISSING),
    new OneArgMessage (    //118
    /* 236 */ "\u6b63\u5728\u5237\u65b0\u7528\u4e8e\u5ba2\u6237\u7aef {0} \u7684\u4f20\u8f93\u89c4\u5219",
    /* 237 */ MessageResources.RULES_RESTARTING),
    new OneArgMessage (    //119
    /* 238 */ "\u65e0\u6cd5\u521b\u5efa\u670d\u52a1\u5668 XML \u5206\u6790\u7a0b\u5e8f: {0}",
    /* 239 */ MessageResources.PROBLEM_CREATING_XML_PARSER),
    };
}
