/*
 * Pools database connections on top of MADataSource and opens new ones through
 * ServerContext.makeConnection. Each connection handed out is a wrapper whose close pushes it back
 * on availableConn and wakes one waiting caller, and getConnection reuses those before opening
 * more. connPoolSize counts open pooled connections up to maxConnPoolSize. All pool state is
 * guarded by the instance monitor, which both getConnection and the wrapper's close take.
 */
package welredex.message.server;

import welredex.common.sql.MADataSource;
import welredex.ml.script.FatalException;
import welredex.ml.script.ServerContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Stack;

public class MLDataSource extends MADataSource {
    protected ServerContext sc;
    private int connPoolSize = 0;
    private int maxConnPoolSize;
    private Stack availableConn = new Stack();

    public MLDataSource (ServerContext sc, int pstmtCacheSize, String appId, int connPoolSize) {
        super(pstmtCacheSize, appId);
        this.sc = sc;
        this.maxConnPoolSize = connPoolSize;
    }

    public synchronized Connection getConnection() throws SQLException {
        // Waits only once. If the pool is still full after waking, for example on a spurious
        // wakeup, the check below throws IllegalStateException instead of waiting again.
        if (availableConn.empty() && connPoolSize == maxConnPoolSize) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new SQLException(e.getMessage());
            }
        }
        if (availableConn.empty() && connPoolSize == maxConnPoolSize)
            throw new IllegalStateException("All connections in use");
        Connection conn = null;
        if (!availableConn.empty()) {
            conn = (Connection) availableConn.pop();
            // A pooled connection found closed is dropped and its slot freed, and a new one is
            // opened below.
            if (!conn.isClosed())
                return conn;
            connPoolSize --;
        }
        boolean connected = false;
        FatalException err = null;
        // Makes up to 10 attempts with a 500 ms pause after each failure, about 5 seconds in all.
        // After that, the last FatalException's message is thrown as an SQLException.
        for (int i = 0; !connected && i < 10; i++) {
            try {
                conn = sc.makeConnection();
                connected = true;
            } catch (welredex.ml.script.FatalException e) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new SQLException(ie.getMessage());
                }
                err = e;
            }
        }
        if (!connected)
            throw new SQLException(err.getMessage());
        conn.setAutoCommit(true);
        initConnection(conn);
        Connection retVal = new MAConnection(conn, MAConnection.KEEP) {
            public void close() throws SQLException {
                synchronized (MLDataSource.this) {
                    // The contains check keeps a wrapper that is closed twice from entering the
                    // stack twice.
                    if (!availableConn.contains(this)) {
                        availableConn.push(this);
                        MLDataSource.this.notify();
                    }
                }
                super.close();
            }
        };
        connPoolSize++;
        return retVal;
    }

    /**
     * Only idle connections are force-closed and uncounted. Connections in use stay counted and
     * return to the pool when closed.
     */
    public synchronized void reset() {
        while (!availableConn.empty()) {
            MAConnection conn = (MAConnection) availableConn.pop();
            connPoolSize--;
            try {
                conn.forceClose();
            } catch (SQLException e) { /* ignore */ }
        }
    }


    public Connection getConnection (String username, String password) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.io.PrintWriter getLogWriter () throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void setLogWriter (java.io.PrintWriter out) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void setLoginTimeout (int seconds) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public int getLoginTimeout () throws SQLException {
        throw new UnsupportedOperationException();
    }
}
