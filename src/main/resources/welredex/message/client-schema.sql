-- Client message store (H2, MODE=DB2), a database of its own. Safe to run again.
-- Applied by the connection URL: ;INIT=RUNSCRIPT FROM 'classpath:welredex/message/client-schema.sql'
SET IGNORECASE TRUE;
CREATE SCHEMA IF NOT EXISTS ml_qa_user_group;

-- message bodies, one row per message
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_repository_client (
  msgid VARCHAR(128) PRIMARY KEY,
  seqno BIGINT DEFAULT 0 NOT NULL,
  originator VARCHAR(128),
  priority INT DEFAULT 4 NOT NULL,
  expires TIMESTAMP,
  props VARBINARY,
  kind INT DEFAULT 0 NOT NULL,
  content VARBINARY,
  contentsize INT DEFAULT 0 NOT NULL);

-- deliveries, one row per status a message reaches at an address
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_delivery_client (
  msgid VARCHAR(128) NOT NULL
    REFERENCES ml_qa_user_group.ml_qa_repository_client(msgid) ON DELETE CASCADE,
  address VARCHAR(255) NOT NULL,
  target VARCHAR(128),
  client VARCHAR(128),
  status INT NOT NULL,
  statustime TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
  verbiage VARCHAR(1024),
  syncstatus INT DEFAULT 0 NOT NULL,
  receiverid VARCHAR(128));
CREATE INDEX IF NOT EXISTS ml_qa_user_group.ml_qa_delivery_client_key
  ON ml_qa_user_group.ml_qa_delivery_client(msgid, address, status);

-- each message at each address with its latest status
CREATE VIEW IF NOT EXISTS ml_qa_user_group.ml_qa_messages_client AS
SELECT mr.seqno, mr.msgid, md.address, md.target, md.client, mr.originator, md.status, md.statustime,
       md.verbiage, mr.expires, mr.priority, mr.props, mr.kind, mr.content, mr.contentsize,
       md.syncstatus, md.receiverid
  FROM ml_qa_user_group.ml_qa_repository_client mr, ml_qa_user_group.ml_qa_delivery_client md
 WHERE mr.msgid = md.msgid
   AND md.status = (SELECT MAX(d2.status) FROM ml_qa_user_group.ml_qa_delivery_client d2
                     WHERE d2.msgid = md.msgid AND d2.address = md.address);

-- message properties that a search condition refers to
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_repository_props_client (
  msgid VARCHAR(128) NOT NULL
    REFERENCES ml_qa_user_group.ml_qa_repository_client(msgid) ON DELETE CASCADE,
  name VARCHAR(128) NOT NULL,
  value VARCHAR(16384),
  PRIMARY KEY (msgid, name));

-- properties of the client
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qa_global_props_client (
  name VARCHAR(128) PRIMARY KEY,
  modifiers INT DEFAULT 0 NOT NULL,
  value VARCHAR(16384));

-- the client's name, and whether it is to send and receive at its next chance
CREATE TABLE IF NOT EXISTS ml_qa_user_group.ml_qaagent_sync_status (
  ml_user VARCHAR(128) PRIMARY KEY,
  sync_flag INT DEFAULT 0 NOT NULL,
  last_modified TIMESTAMP DEFAULT LOCALTIMESTAMP ON UPDATE LOCALTIMESTAMP NOT NULL);

-- asks the client to send and receive
CREATE ALIAS IF NOT EXISTS ml_qa_user_group.ml_qa_update_sync_status AS $$
void updateSyncStatus(java.sql.Connection conn, int flag) throws java.sql.SQLException {
  try (java.sql.PreparedStatement ps = conn.prepareStatement(
         "update ml_qa_user_group.ml_qaagent_sync_status set sync_flag = ?")) {
    ps.setInt(1, flag);
    ps.executeUpdate();
  }
}
$$;
