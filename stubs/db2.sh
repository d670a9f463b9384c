#!/bin/sh
# Stand-in for the DB2 server, which can't be had here: Apache Derby 10.8.3.0's network server,
# which answers IBM's JCC driver over DRDA. Builds database BLUDB from the shipped schema and
# the sample rows beside this script, then serves it on localhost:${PORT:-50000}.
cd "$(dirname "$0")/.." || exit 1
mvn -q dependency:build-classpath -Dmdep.outputFile=target/stub.cp || exit 1
CP=$(cat target/stub.cp)
rm -rf target/BLUDB
cat src/main/resources/schema.sql stubs/rows.sql | java -cp "$CP" \
  -Dderby.system.home=target -Dij.database='jdbc:derby:BLUDB;create=true' org.apache.derby.tools.ij || exit 1
exec java -cp "$CP" -Dderby.system.home=target \
  org.apache.derby.drda.NetworkServerControl start -h localhost -p "${PORT:-50000}" -noSecurityManager
