#!/bin/sh
# Builds the plug-in jar and starts it in the stand-in proxy (stubs/standin/StandInProxy.java), in
# target/proxy, with the player names given as online players. The plug-in is loaded from
# target/proxy/plugins/ only: its classes, Jetty and json-simple stay off the class path.
set -e
cd "$(dirname "$0")/.."
mvn -q package dependency:build-classpath -DincludeScope=provided -Dmdep.outputFile=target/api.classpath
mkdir -p target/proxy/plugins
cp target/BungeeWebAPI-1.0.jar target/proxy/plugins/
cd target/proxy
exec java -cp "../test-classes:$(cat ../api.classpath)" standin.StandInProxy "$@"
